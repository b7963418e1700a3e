package com.github.quaveto.libaums.server.http.server;

import com.github.quaveto.libaums.server.http.UsbFileProvider;

import java.io.IOException;

/**
 * Interface for http servers
 */
public interface HttpServer {


    /**
     * Starts the server
     *
     * @throws IOException If an I/O error occurs
     */
    void start() throws IOException;

    /**
     * Stops the server
     *
     * @throws IOException If an I/O error occurs
     */
    void stop() throws IOException;

    /**
     * Checks whether the server is alive (running)
     */
    boolean isAlive();

    /**
     * Returns the hostname of the server
     */
    String getHostname();

    /**
     * Returns the listening port of the server
     */
    int getListeningPort();

    /**
     * Sets the usbFileProvider for the server
     */
    void setUsbFileProvider(UsbFileProvider usbFileProvider);
}
