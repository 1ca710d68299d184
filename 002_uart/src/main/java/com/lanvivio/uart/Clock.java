/*
 * Sends the current time, formatted HH:mm:ss, one character per message over a UartSerialSocket,
 * as comma-separated hex bytes. The constructor opens the socket and writes a space to each cell
 * from 0 to 15, then main schedules run every second. Each run resends only the characters that
 * differ from the chars cache. Every message ends with the XOR from checksum, and every write is
 * followed by a read into the shared output buffer.
 */
package com.lanvivio.uart;

import com.lanvivio.uart.serial.UartSerialSocket;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Clock extends TimerTask {

    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private char[] chars = new char[16];
    UartSerialSocket ss;
    
    public Clock(String host,int port) throws IOException{
        super();
        dateFormat.format(new Date(System.currentTimeMillis()));
        ss = new UartSerialSocket(host, port);

        for(int i =0;i<16;i++){
            String cell = String.format("%02x",i);
            String value = String.format("%02x", (int)' ');
            // Field initializers run before this body, so output, declared further down, is
            // already allocated when read uses it here.
            String message = "0x01,0x00,0xad,0x"+cell+",0x"+value+checksum( "0x01,0x00,0xad,0x"+cell+",0x"+value);
            ss.write(message);
            ss.read(output);
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }
        
    }
    /**
     * XORs every comma-separated hex byte and returns ",0x" plus unpadded hex; for cell 00 and
     * value 20 the bytes 01,00,ad,00,20 give 8c.
     */
    private String checksum(String string) {
        int checksum =0;
        String[] split = string.split(",");
        for (String hexvalue : split) {
            int i = Integer.parseInt(hexvalue.replaceFirst("0x", ""), 16);
            checksum ^=i;
        }
        return ",0x"+Integer.toHexString(checksum);
    }
    private final byte[] output = new byte[1024];

    /** Arguments: the camera's host and http port, by default 10.0.6.228 80. */
    public static void main(String[] args) throws IOException {
        Timer clock = new Timer("Clock", false);
        TimerTask task = new Clock(args.length > 0 ? args[0] : "10.0.6.228", args.length > 1 ? Integer.parseInt(args[1]) : 80);
        clock.scheduleAtFixedRate(task, 0, 1000);
        
    }
	@Override
    public void run() {
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        char[] cs = date.toCharArray();
        
        for (int i = cs.length-1;i>=0;i--){
            
            // chars starts as all NUL, so the first tick sends all eight characters; a cell counts
            // as sent only after write and read succeed, so a failed one is retried next tick.
            if(cs[i]!=chars[i]){
                String cell = String.format("%02x",i);
                String value = String.format("%02x", (int)cs[i]);
                String message = "0x01,0x00,0xad,0x"+cell+",0x"+value+checksum( "0x01,0x00,0xad,0x"+cell+",0x"+value);
                
                try {
                    ss.write(message);
                    ss.read(output);
                    chars[i] = cs[i];
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
