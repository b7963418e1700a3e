/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): the source of the files an
 * HttpServer serves. Nothing here serves files over HTTP.
 */
package com.github.quaveto.libaums.server.http;

public interface UsbFileProvider {
}
