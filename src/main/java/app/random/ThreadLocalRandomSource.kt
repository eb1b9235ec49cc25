/*
 * Draws random values from the calling thread's ThreadLocalRandom, both as a Random instance and
 * as bounded ints.
 */
package app.random

import W6.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : a_2() {
    override fun d(): Random {
        return ThreadLocalRandom.current()
    }

    override fun c(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
}
