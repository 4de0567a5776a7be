// Stand-in for Star Micronics StarIO's PortInfo (com.starmicronics.stario.PortInfo), from a
// printer SDK that no registry serves: one printer port that a search found.
package com.starmicronics.stario;

public class PortInfo {

    private final String portName;

    PortInfo(String portName) {
        this.portName = portName;
    }

    /** "BT:" followed by the printer's Bluetooth address. */
    public String getPortName() {
        return portName;
    }
}
