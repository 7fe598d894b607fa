/*
 * Holds fixed values shared across the image-loading code in static members: a build-time switch,
 * two string keys and an ordered list of remote image addresses. Callers read the fields
 * statically and never create an instance. No value here changes while the app runs unless some
 * code writes into the elements of the public array.
 */
package com.lorbetix.prayercounter.ImageLoader;

/**
 * Declared final and given only a private constructor, so the class can neither be subclassed nor
 * instantiated outside itself; it serves purely as a namespace.
 */
final public class Constants {
    /**
     * Private, so the only way to reach the values is through the static fields and nested
     * classes.
     */
    private Constants() {
    }

    /**
     * A static nested class, so Config.DEVELOPER_MODE is reachable without any Constants instance,
     * which the private constructor rules out anyway.
     */
    public static class Config {
        /**
         * A static final boolean set from a literal is a compile-time constant, so javac copies
         * the value into each class that reads it. Those classes must be recompiled after this
         * flag changes. Code guarded by if (DEVELOPER_MODE) is also dropped at compile time while
         * the flag stays false.
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * Groups string keys apart from the configuration flag; like Config it is a static nested
     * holder with no state.
     */
    public static class Extra {
        /**
         * The two keys share the same prefix and differ only in their final segment. Any code that
         * writes a value under one key must read it back with the same constant. Being
         * compile-time constants, they are inlined into callers just like the flag above.
         */
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
        public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
    }

    /**
     * The 41 addresses are listed in text order of their file names, not numeric order, so an
     * index does not match the number in the name. Index 0 holds file 1, index 1 holds file 10,
     * and index 11 holds file 2. Valid indices run from 0 to 40, and entries mix .png and .jpg
     * files. Because final fixes only the array reference, any code that assigns to an element
     * changes it for every reader.
     */
    public static final String[] IMAGES = {"https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-10.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-11.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-12.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-13.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-14.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-15.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-16.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-17.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-18.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-19.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-2.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-20.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-21.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-22.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-23.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-24.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-25.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-26.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-27.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-28.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-29.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-3.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-30.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-31.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-32.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-33.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-34.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-35.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-36.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-37.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-38.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-39.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-4.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-40.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-41.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-5.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-6.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-7.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-8.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/muslim_avatars%2Fmuslim-9.jpg?alt=media&token=YOUR_TOKEN"};
}
