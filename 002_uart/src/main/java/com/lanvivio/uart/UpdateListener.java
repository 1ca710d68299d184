/*
 * Declares a callback that receives any object paired with a string key.
 */
package com.lanvivio.uart;

public interface UpdateListener {
    public void update(String key, Object data);
}
