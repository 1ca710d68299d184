/*
 * Contract a plugin class implements to get a tab, the shared socket and the listener.
 */
package com.lanvivio.uart;

import com.lanvivio.uart.serial.UartSerialSocket;

public interface UartPlugin {
    
    public String getPluginName();

    public void setSerialSocket(UartSerialSocket uss);

    public void setUpdateListener(UpdateListener main);
    
}
