package com.lorbetix.prayercounter.controllers;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Ids for new counters.
 */
public class IdGenerator {
    /**
     * A random positive int: two ids repeat with a chance of about one in two billion.
     */
    public static int generateUniqueId() {
        return ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
    }
}
