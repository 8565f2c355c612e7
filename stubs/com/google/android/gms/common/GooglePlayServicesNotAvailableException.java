package com.google.android.gms.common;

/** Stand-in for Play services: thrown when Play services are not on the device. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
