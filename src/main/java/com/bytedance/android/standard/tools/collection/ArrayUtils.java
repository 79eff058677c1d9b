/*
 * Static helpers for arrays and lists: converting between List<Long> and long[], copying,
 * concatenating, inserting and removing, searching, summing, comparing byte prefixes, caching
 * empty arrays per component type, and rounding sizes up to allocation-friendly values. Methods
 * that build object arrays use Array.newInstance with the source's or the caller's component type,
 * so the result keeps the runtime element type instead of becoming Object[]. concat builds on
 * copyRange, and idealSize and every alignTo method go through roundUpAllocSize. Only
 * newEmptyArray keeps state: a static cache shared by all callers.
 */
package com.bytedance.android.standard.tools.collection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * Returns null for a null list; otherwise returns an array of the same size, filled in order.
     * A null element throws NullPointerException when it is unboxed.
     */
    public static long[] toLongArray(List<Long> longList) {
        if (longList == null) {
            return null;
        }
        long[] result;
        int i=0;
        result = new long[longList.size()];
        for (i=0; i<longList.size(); i++){
            result[i] = longList.get(i);
        }
        return result;
    }

    /**
     * Returns null for a null array; otherwise boxes each value into a new ArrayList, keeping the
     * order.
     */
    public static List<Long> toLongList(long[] longArray){
        if (longArray == null){
            return null;
        }
        List<Long> longList;
        longList = new ArrayList();
        for (long n: longArray){
            longList.add(n);
        }
        return longList;
    }

    /**
     * Neither array may be null. copyRange is asked for more slots than table1 has, so it returns
     * table1's items followed by nulls, and arraycopy then fills those slots from table2; for
     * example [a,b] and [c] give [a,b,c] with table1's component type.
     */
    public static <T> T[] concat(T[] table1, T[] table2){
        T[] array = ArrayUtils.copyRange(table1, 0, table1.length + table2.length);
        System.arraycopy(table2, 0, array, table1.length, table2.length);
        return array;
    }

    /**
     * Builds a copy one element longer: slots before index copy straight across, element goes at
     * index, and later slots shift right by one. For example [a,b,c] with index 1 and x gives
     * [a,x,b,c]; index must lie in 0..source.length.
     */
    public static <T> T[] insertElement(T[] source, int index, T element){

        T[] array = (T[]) Array.newInstance(source.getClass().getComponentType(), source.length + 1);
        for (int i=0; i<array.length; i++){
            if(i<index){
                array[i] = source[i];
            } else if( i == index){
                array[i] = element;
            }else{
                array[i] = source[i-1];
            }
        }
        return array;
    }

    /**
     * Returns a new array of length end - start, and end may go past source.length, leaving the
     * tail null; for example copyRange([a,b], 1, 4) gives [b,null,null]. It throws when start >
     * end, when start < 0 or when start > source.length.
     */
    public static <T> T[] copyRange(T[] source, int start, int end){
        int originalLength = source.length;
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        final int newLength = end - start;
        // Copies only what the source still holds from start on, so an end past the source never
        // reads out of range.
        final int copyLength = Math.min(newLength, originalLength - start);
        T[] result = (T[]) Array.newInstance(source.getClass().getComponentType(), newLength);
        System.arraycopy(source, start, result, 0, copyLength);
        return result;
    }

    /**
     * Same as roundUpAllocSize; for example 10 becomes 20.
     */
    public static int idealSize(int size){
        return roundUpAllocSize(size);
    }

    /**
     * Rounds the total for 2-unit elements, then converts back to a count: 10 gives 20/2 = 10, and
     * 11 gives 22, rounded to 52, so 26.
     */
    public static int alignTo2(int size){
        return roundUpAllocSize(2 * size) / 2;
    }
    public static int alignTo22(int size){
        return roundUpAllocSize(2 * size) / 2;
    }

    /**
     * For 4-unit elements: 10 gives 40, rounded to 52, so 13.
     */
    public static int alignTo4(int size){
        return roundUpAllocSize(4 * size) / 4;
    }
    public static int alignTo42(int size){
        return roundUpAllocSize(4 * size) / 4;
    }
    public static int alignTo43(int size){
        return roundUpAllocSize(4 * size) / 4;
    }

    /**
     * For 8-unit elements: 3 gives 24, rounded to 52, and 52/8 truncates to 6.
     */
    public static int alignTo8(int size){
        return roundUpAllocSize(8 * size) / 8;
    }

    /**
     * The same reference, including two nulls, counts as equal before length is checked. A single
     * null, or either array being shorter than length, returns false. Length 0 with two non-null
     * arrays returns true, and a negative length throws.
     */
    public static boolean equalsPrefix(byte[] array1, byte[] array2, int length){
        if (length < 0){
            throw new IllegalArgumentException();
        }
        if (array1 == array2){
            return true;
        }
        if (array1 == null || array2 == null){
            return false;
        }
        if (array1.length < length || array2.length < length){
            return false;
        }
        boolean e = true;
        for (int i = 0; i < length; i++){
            if (array1[i] != array2[i]){
                e = false;
                break;
            }
        }
        return e;
    }

    private static final int CACHE_SIZE = 73;

    /**
     * A direct-mapped cache of zero-length arrays with one entry per slot; when two types share a
     * slot, the newer one replaces the older.
     */
    private static Object[] CACHE = new Object[CACHE_SIZE];
    private static final Object[] EMPTY = new Object[0];

    // Empty arrays are cached per component type in a small hash table.
    public static <T> T[] newEmptyArray(Class<T> componentType)
    {
        // Object.class skips the cache and always gets the shared EMPTY array.
        if (componentType == Object.class) {
            return (T[]) EMPTY;
        }
        // Division binds tighter than &, so the identity hash is divided by 8, masked to a
        // non-negative value and reduced into 0..72.
        int i = ((0x7FFFFFFF & System.identityHashCode(componentType) / 8) % CACHE_SIZE);

        Object[] cache = CACHE;
        Object cached = cache[i];
        // An empty slot, or one holding another type's array, is refilled, so a cache hit needs an
        // exact component-type match.
        if ((cached == null) || (cached.getClass().getComponentType() != componentType))
        {
            cached = Array.newInstance(componentType, 0);
            CACHE[i] = cached;
        }
        return (T[])(Object[])cached;
    }

    public static <T> boolean contains(T[] array, T element)
    {
        return indexOf(array, element) != -1;
    }

    /**
     * Compares with equals, where a null slot matches only a null element; returns the first match
     * or -1. array must not be null.
     */
    public static <T> int indexOf(T[] array, T element)
    {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null)
            {
                if (element == null) {
                    return i;
                }
            }
            else if (array[i].equals(element)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each element is looked up separately with contains, so duplicates are not counted, and an
     * empty elements array returns true.
     */
    public static <T> boolean containsAll(T[] array, T[] elements)
    {
        int i = 0;
        int j = elements.length;
        while (i < j)
        {
            if (!contains(array, elements[i])) {
                return false;
            }
            i++;
        }
        return true;
    }

    public static boolean containsInt(int[] array, int value)
    {
        int i = array.length;
        for (int j = 0; j < i; j++)
        {
            int k = array[j];
            if (k == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The total is kept in long arithmetic and wraps if it passes Long.MAX_VALUE; an empty array
     * sums to 0.
     */
    public static long sum(long[] values)
    {
        long l = 0;
        int i = values.length;
        for (int j = 0; j < i; j++) {
            l += values[j];
        }
        return l;
    }

    /**
     * A null array gives a one-element array; otherwise returns a copy one slot longer with
     * element last.
     */
    public static <T> T[] append(Class<T> componentType, T[] array, T element)
    {
        int i = 0;
        Object[] result;
        if (array != null)
        {
            i = array.length;
            result = (Object[])Array.newInstance(componentType, i + 1);
            System.arraycopy(array, 0, result, 0, i);
        }
        else
        {
            result = (Object[])Array.newInstance(componentType, 1);
        }
        result[i] = element;
        return (T[])result;
    }

    /**
     * Matches by reference (==), not equals, and removes only the first match. Removing the only
     * element returns null, and no match or a null array returns the input unchanged.
     */
    public static <T> T[] remove(Class<T> componentType, T[] array, T element)
    {
        if (array != null)
        {
            int i = array.length;
            for (int j = 0; j < i; j++) {
                if (array[j] == element)
                {
                    if (i == 1) {
                        return null;
                    }
                    Object[] result = (Object[])Array.newInstance(componentType, i - 1);

                    // Copies the part before j and then the part after j, closing the gap; for
                    // example removing b from [a,b,c] gives [a,c].
                    System.arraycopy(array, 0, result, 0, j);

                    System.arraycopy(array, j + 1, result, j, i - j - 1);

                    return (T[])result;
                }
            }
        }
        return array;
    }

    /**
     * A null array becomes a one-element array. If value is already present, the same array is
     * returned; otherwise a copy with value appended.
     */
    public static int[] addIfAbsent(int[] array, int value)
    {
        if (array == null)
        {
            array = new int[1];
            array[0] = value;
            return array;
        }
        int i = array.length;
        for (int j = 0; j < i; j++) {
            if (array[j] == value) {
                return array;
            }
        }
        int[] result = new int[i + 1];
        System.arraycopy(array, 0, result, 0, i);
        result[i] = value;
        return result;
    }

    /**
     * Removes the first occurrence only. Unlike remove, deleting the last remaining value gives an
     * empty array; null stays null, and no match returns the input.
     */
    public static int[] removeInt(int[] array, int value)
    {
        if (array == null) {
            return null;
        }
        int i = array.length;
        for (int j = 0; j < i; j++) {
            if (array[j] == value)
            {
                int[] result = new int[i - 1];
                // These guards skip zero-length copies when the match is the first or last slot.
                if (j > 0) {
                    System.arraycopy(array, 0, result, 0, j);
                }
                if (j < i - 1) {
                    System.arraycopy(array, j + 1, result, j, i - j - 1);
                }
                return result;
            }
        }
        return array;
    }

    // Rounds up to the next (2^n - 12) size for n in [4, 32).
    public static int roundUpAllocSize(int size)
    {
        // Candidates are 4, 20, 52, 116 and so on up to 2^31 - 12, and the first one not below
        // size is returned; 10 becomes 20, and 0 or a negative size becomes 4.
        int i = 4;
        while (i < 32)
        {
            int j = (1 << i) - 12;
            if (size <= j) {
                return j;
            }
            i++;
        }
        // A size above 2^31 - 12 has no larger candidate and is returned unchanged.
        return size;
    }

}
