/*
 * Package-private interface exposing six String getters for address parts and city.
 */
package com.prideza.core.visitmanager;

interface IAddressContainer {
    String getAddress();
    String getAddress1();
    String getAddress2();
    String getAddress3();
    String getAddress4();
    String getCity();
}
