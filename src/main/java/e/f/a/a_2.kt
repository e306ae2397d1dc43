@file:JvmName("a_2")

package e.f.a

import java.util.Arrays

/**
 * Shared zero-length result for empty collections.
 */
private val a = arrayOfNulls<Any>(0)

// Copies the elements of the collection into a new array, growing it when the iterator yields more than the reported size
fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                // size is only a hint; the iterator decides how many elements there are.
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) return result
                    // Grow array by 50%
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        // Check for maximum array size
                        if (i >= 2147483645) throw OutOfMemoryError()
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // Trims to the count actually produced when the iterator ends early.
                    return Arrays.copyOf(result, i)
                }
            }
        }
    }
    // Also returned when size is nonzero but the iterator yields nothing.
    return a
}

// Copies the elements of the collection into the given array when it is large enough, otherwise into a new array of its component type
@Suppress("UNCHECKED_CAST")
fun a(collection: Collection<*>, os: Array<Any?>?): Array<Any?> {
    if (os == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (os.size > 0) {
            // A null after the last element marks the end, as Collection.toArray(T[]) specifies.
            os[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result: Array<Any?> = if (size <= os.size) {
                os
            } else {
                // Keeps the runtime component type of os, so the caller's cast on the result
                // holds.
                java.lang.reflect.Array.newInstance(os.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) return result
                    // Grow array by 50%
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        // Check for maximum array size
                        if (i >= 2147483645) throw OutOfMemoryError()
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // Mark the end of the elements when the given array was used
                    if (result === os) {
                        os[i] = null
                        return os
                    }
                    return Arrays.copyOf(result, i)
                }
            }
        }
        // Reached when size is nonzero but the iterator yields nothing.
        if (os.size > 0) {
            os[0] = null
        }
    }
    return os
}
