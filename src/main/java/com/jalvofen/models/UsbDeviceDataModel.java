package com.jalvofen.models;

/**
 * An entry of the USB drive screen's device list.
 */
public class UsbDeviceDataModel {
}
