/*
 * Sends one fixed NBNS query datagram, the NBREQ bytes, to a single target host from a background
 * thread. The constructor only stores the target address string. run() resolves it, opens a new
 * datagram socket, sends the packet to port NBUDPP and closes the socket. Nothing is read back in
 * this class.
 */
package com.fenrolin.wifi.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPThread extends Thread {

    /**
     * Destination UDP port for the query; the short is widened to int when passed to
     * DatagramPacket.
     */
    public final static short NBUDPP = 0x89;
    /**
     * NBNS查询包
     */
    public final static byte NBREQ[] = {
            // Header
            (byte) 0x82, 0x28, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
            // Question Section
            0x20, 0x43, 0x4b, 0x41,  //'CKA'
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x0,
            0x0, 0x21, 0x0, 0x1,

    };

    private String target_ip = "";

    /**
     * Only stores the address; no lookup or network work happens until the thread runs.
     */
    public  UDPThread(String target_ip){
        this.target_ip = target_ip;
    }

    @Override
    public synchronized void run() {
        // A null or empty target ends the thread before any socket is opened.
        if(target_ip == null ||target_ip.equals("")) return;
        DatagramSocket datagramSocket = null;

        try {
            // 解析目标地址
            InetAddress address = InetAddress.getByName(target_ip);
            // 创建DatagramPacket对象，指定发送数据长度,端口号及IP地址
            DatagramPacket send_packet = new DatagramPacket(NBREQ, NBREQ.length, address, NBUDPP);
            //创建udp socket，通过该socket发送数据
            datagramSocket = new DatagramSocket();
            datagramSocket.setSoTimeout(200);
            //发送数据
            datagramSocket.send(send_packet);

            datagramSocket.close();

        } catch (IOException e) {
            // Resolution and send failures are only printed, and the thread ends without retrying.
            e.printStackTrace();
        }finally {
            // The null check covers getByName throwing before the socket was created.
            if(datagramSocket != null){
                datagramSocket.close();
            }
        }

    }
}
