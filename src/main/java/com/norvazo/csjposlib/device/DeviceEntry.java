/*
 * Pairs a registry key with the device opened under it, one per list element.
 */
package com.norvazo.csjposlib.device;

final class DeviceEntry
{
    public String name = null;
    public BaseDevice device = null;
}
