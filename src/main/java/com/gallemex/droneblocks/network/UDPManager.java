/*
 * Wraps one UDP socket, bound with address reuse to a fixed port, that both sends text messages to
 * a host and receives packets as an RxJava stream. sendMessage resolves the host and sends each
 * string on the io scheduler without waiting for the result. createObservable runs a blocking
 * receive loop on the io scheduler and emits each datagram until an error occurs. Disposing that
 * subscription closes the socket, which wakes the blocked receive and ends the loop. The sending
 * and receiving paths share the one socket field.
 */
package com.gallemex.droneblocks.network;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Cancellable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.SocketException;

import timber.log.Timber;

public class UDPManager {
    private final String host;
    private final int port;
    /**
     * Shared by sending and receiving; the receive stream closes it on dispose.
     */
    DatagramSocket socket;

    // Constructor for sending
    public UDPManager(String address, int port) throws SocketException {
        // The local socket is bound to the same port number it sends to.
        this.host = address;
        this.port = port;
        socket = bind(port);
    }

    // Constructor for receiving

    public UDPManager(int port) throws SocketException {
        this.host = "0.0.0.0";
        this.port = port;
        socket = bind(port);
    }

    /**
     * Binds with SO_REUSEADDR: a closed socket keeps its port until its blocked receive has woken,
     * and a reconnect binds the port again at once.
     */
    public static DatagramSocket bind(int port) throws SocketException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        return socket;
    }

    /**
     * Plain bind without address reuse, reached only when socket is null; a failure is printed and
     * leaves socket null.
     */
    private void initialize() {
        try {
            socket = new DatagramSocket(port);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(String input) {
        if (socket == null) {
            initialize();
        }
        Timber.v("Sending message: %s", input);
        // Sending runs on the io scheduler, so the caller does not block; the host name is
        // resolved again on every send.
        Completable.fromAction(() -> {
                    DatagramPacket p = new DatagramPacket(input.getBytes(), input.length(),
                            Inet4Address.getByName(host), port);
                    socket.send(p);
                }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Closing the socket makes a blocked receive throw, which ends the loop in createObservable.
     */
    private Cancellable getCancellable(DatagramSocket socket) {
        return () -> {
            if (socket != null) {
                if (!socket.isClosed()) {
                    socket.close();
                }
            }
        };
    }

    public Observable<DatagramPacket> createObservable(int packetSize) {
        if (socket == null) {
            initialize();
        }
        return Observable.create((ObservableEmitter<DatagramPacket> emitter) -> {
            // The cancellable captures the socket held in the field at subscribe time.
            emitter.setCancellable(getCancellable(socket));
            while (true) {
                try {
                    // A new buffer is made for each packet, because each emitted DatagramPacket
                    // keeps a reference to its array and downstream code may still be reading it.
                    byte[] msg = new byte[packetSize];
                    DatagramPacket packet = new DatagramPacket(msg, msg.length);
                    socket.receive(packet); // blocking code
                    emitter.onNext(packet);
                } catch (Exception e) {
                    // tryOnError: after a dispose closes the socket, the error has no one to go to.
                    emitter.tryOnError(e);
                    return;
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
