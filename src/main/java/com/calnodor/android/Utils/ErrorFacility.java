package com.calnodor.android.Utils;

/**
 * The app's own exceptions.
 */
public class ErrorFacility {

    /**
     * Stored profile data is null or corrupt.
     */
    public static class CorruptedDataException extends Exception {
        public CorruptedDataException(String message) {
            super(message);
        }
    }

    /**
     * A URI that should point to an image is missing or unusable.
     */
    public static class MalformedUri extends Exception {
        public MalformedUri(String message) {
            super(message);
        }
    }
}
