/*
 * Builds push-based sequences: each stage's consume hands every element to a sink callback, and
 * map, filter, take, drop, onEach and flatMap wrap the upstream consume in a new lambda. Nothing
 * runs until a terminal call such as forEach or toMutableList invokes consume, which replays the
 * chain from its source each time. distinct, sortedBy and distinctBy instead collect right away
 * and wrap the result, so they keep a snapshot of the source.
 */
package net.torlevo.android.player.sdk.foundation.collections

@Suppress("unused")
abstract class PLVSequences<T : Any> {

    /**
     * Pushes each element to sink in order; chained stages and terminal calls invoke it again, so
     * the source is read on every call.
     */
    protected abstract fun consume(sink: (T) -> Unit)

    /**
     * Consumes the upstream immediately; the linked set keeps first-occurrence order, so 3,1,3
     * becomes 3,1.
     */
    fun distinct(): PLVSequences<T> {
        return wrap(toMutableSet())
    }

    fun drop(n: Int): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                // The counter lives inside consume, so each run starts at zero; with n=2 over
                // a,b,c,d only c,d reach sink.
                var count = 0
                this@PLVSequences.consume { if (count++ >= n) sink(it) }
            }
        }
    }

    fun filter(predicate: (T) -> Boolean): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequences.consume { if (predicate(it)) sink(it) }
            }
        }
    }

    fun filterNotNull(): PLVSequences<T> {
        return this.filter { it != null }
    }

    /**
     * Collects every element before picking the first, so the whole chain runs.
     */
    fun firstOrNull(): T? {
        return this.toMutableList().firstOrNull()
    }

    fun <R : Any> flatMap(mapper: (T) -> PLVSequences<R>): PLVSequences<R> {
        return object : PLVSequences<R>() {
            override fun consume(sink: (R) -> Unit) {
                // Each inner sequence is drained into the same sink before the next outer element
                // is handled.
                this@PLVSequences.consume { mapper(it).consume(sink) }
            }
        }
    }

    fun forEach(consumer: (T) -> Unit) {
        consume(consumer)
    }

    @JvmOverloads
    fun joinToString(separator: CharSequence = ", ", transform: (T) -> CharSequence = { it.toString() }): String {
        return this.toMutableList().joinToString(separator, transform = transform)
    }

    fun <R : Any> map(mapper: (T) -> R): PLVSequences<R> {
        return object : PLVSequences<R>() {
            override fun consume(sink: (R) -> Unit) {
                this@PLVSequences.consume { sink(mapper(it)) }
            }
        }
    }

    fun onEach(consumer: (T) -> Unit): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequences.consume {
                    consumer(it)
                    sink(it)
                }
            }
        }
    }

    fun take(n: Int): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                // Upstream is still consumed after n elements; with n=2 over a,b,c only a,b are
                // passed on.
                var count = 0
                this@PLVSequences.consume { if (count++ < n) sink(it) }
            }
        }
    }

    fun toMutableList(): MutableList<T> {
        return mutableListOf<T>().also { mutableList ->
            consume { mutableList.add(it) }
        }
    }

    fun toMutableSet(): MutableSet<T> {
        return mutableSetOf<T>().also { mutableSet ->
            consume { mutableSet.add(it) }
        }
    }

    /**
     * compareBy puts null keys before any non-null key; the sort is stable and happens eagerly.
     */
    fun <R : Comparable<R>> sortedBy(selector: (T) -> R?): PLVSequences<T> {
        return wrap(toMutableList().sortedWith(compareBy(selector)))
    }

    /**
     * Keeps the first element seen for each key.
     */
    fun <K> distinctBy(selector: (T) -> K): PLVSequences<T> {
        return wrap(toMutableList().distinctBy(selector))
    }

    fun <R : Comparable<R>> minBy(selector: (T) -> R): T? {
        return toMutableList().minByOrNull(selector)
    }

    fun <R : Comparable<R>> maxBy(selector: (T) -> R): T? {
        return toMutableList().maxByOrNull(selector)
    }

    fun any(predicate: (T) -> Boolean): Boolean {
        return toMutableList().any(predicate)
    }

    fun none(predicate: (T) -> Boolean): Boolean {
        return toMutableList().none(predicate)
    }

    fun all(predicate: (T) -> Boolean): Boolean {
        return toMutableList().all(predicate)
    }

    companion object {
        @JvmStatic
        fun <T : Any> just(vararg elements: T): PLVSequences<T> {
            return wrap(elements.toList())
        }

        @JvmStatic
        fun <T> repeat(n: Int): PLVSequences<Int> {
            return object : PLVSequences<Int>() {
                override fun consume(sink: (Int) -> Unit) {
                    // Emits 0 through n-1; zero or negative n emits nothing.
                    for (i in 0..<n) {
                        sink(i)
                    }
                }
            }
        }

        @JvmStatic
        fun <T : Any> wrap(iterable: Iterable<T>): PLVSequences<T> {
            return object : PLVSequences<T>() {
                override fun consume(sink: (T) -> Unit) {
                    for (item in iterable) {
                        sink(item)
                    }
                }
            }
        }

        @JvmStatic
        fun <T : Any> wrap(array: Array<T>): PLVSequences<T> {
            return wrap(array.toList())
        }
    }

}
