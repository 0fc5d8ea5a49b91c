package com.dorravex.OAConnect.Util;

import java.util.List;

public class ListUtil {
    /**
     * True for both null and zero-length arrays.
     */
    public static <V> boolean isEmpty(V[] sourceArray) {
        return sourceArray == null || sourceArray.length == 0;
    }

    public static boolean isNotEmpty(List<String> sourceList) {
        return sourceList != null && sourceList.size() > 0;
    }

    /**
     * 查找源数组(<code>sourceArray</code>)中{@code <V>value}的上一个元素，如果<i>sourceArray</i>中存在多个{@code <V>value}，则以<i>sourceArray</i>元素的从左到右的顺序为依据查找。<br>
     * 若<i>sourceArray</i>不存在该{@code <V>value}，则返回默认值{@code <V>defaultValue}。<br>
     * 若<i>sourceArray</i>中，{@code <V>value}为第一个元素且{@code <V>isCircle}为{@code true}，则返回{@code 最后一个元素}；否则，返回默认值{@code <V>defaultValue}。<br>
     * 若查找到{@code <V>value}的上一个元素， 则返回该上一个元素。
     *
     * @param sourceArray  源数组
     * @param value        查找值
     * @param defaultValue 默认返回值
     * @param isCircle     循环查询
     * @return 查找值的上一个元素, 如果源数组为空或不存在查找值, 则返回默认值, 若未指定默认值, 则返回{@code null}。
     */
    public static <V> V getPrevious(V[] sourceArray, V value, V defaultValue, boolean isCircle) {
        // This generic form returns the default for a null or empty array, while the primitive
        // overloads below throw on an empty one.
        if (isEmpty(sourceArray)) {
            return defaultValue;
        }

        // -1 marks "not found". The loop stops at the first match, so with duplicates only the
        // leftmost occurrence counts: in [a, b, a], a is found at index 0.
        int currentPosition = -1;
        for (int i = 0; i < sourceArray.length; i++) {
            if (ArrayValues.isEquals(value, sourceArray[i])) {
                currentPosition = i;
                break;
            }
        }
        if (currentPosition != -1) {
            // Wrap only at the first position. In [1, 2, 3], looking up 1 gives 3 when isCircle is
            // true and the default otherwise.
            if (currentPosition == 0) {
                if (isCircle) {
                    return sourceArray[sourceArray.length - 1];
                }
                return defaultValue;
            }
            return sourceArray[currentPosition - 1];
        }

        return defaultValue;
    }

    /**
     * 查找源数组(<code>sourceArray</code>)中{@code <V>value}的下一个元素，如果<i>sourceArray</i>中存在多个{@code <V>value}，则以<i>sourceArray</i>元素的从左到右的顺序为依据查找。<br>
     * 若<i>sourceArray</i>不存在该{@code <V>value}，则返回默认值{@code <V>defaultValue}。<br>
     * 若<i>sourceArray</i>中，{@code <V>value}为最后一个元素且{@code <V>isCircle}为{@code true}，则返回{@code 第一个元素}；否则，返回默认值{@code <V>defaultValue}。<br>
     * 若查找到{@code <V>value}的下一个元素， 则返回该下一个元素。
     *
     * @param sourceArray  源数组
     * @param value        查找值
     * @param defaultValue 默认返回值
     * @return 查找值的下一个元素, 如果源数组为空或不存在查找值, 则返回默认值, 若未指定默认值, 则返回{@code null}。
     */
    public static <V> V getNext(V[] sourceArray, V value, V defaultValue, boolean isCircle) {
        if (isEmpty(sourceArray)) {
            return defaultValue;
        }

        int currentPosition = -1;
        for (int i = 0; i < sourceArray.length; i++) {
            if (ArrayValues.isEquals(value, sourceArray[i])) {
                currentPosition = i;
                break;
            }
        }
        if (currentPosition != -1) {
            // Wrap only at the last position. In [1, 2, 3], looking up 3 gives 1 when isCircle is
            // true and the default otherwise.
            if (currentPosition == (sourceArray.length - 1)) {
                if (isCircle) {
                    return sourceArray[0];
                }
                return defaultValue;
            }
            return sourceArray[currentPosition + 1];
        }

        return defaultValue;
    }

    /**
     * 查找源数组(<code>sourceArray</code>)中{@code <V>value}的上一个元素，如果<i>sourceArray</i>中存在多个{@code <V>value}，则以<i>sourceArray</i>元素的从左到右的顺序为依据查找。<br>
     * 若<i>sourceArray</i>不存在该{@code <V>value}，则返回{@code null}。<br>
     * 若<i>sourceArray</i>中，{@code <V>value}为第一个元素且{@code <V>isCircle}为{@code true}，则返回{@code 最后一个元素}；否则，返回{@code null}。<br>
     * 若查找到{@code <V>value}的上一个元素， 则返回该上一个元素。
     *
     * @param sourceArray 源数组
     * @param value       查找值
     * @param isCircle    循环查询
     * @return 查找值的上一个元素, 如果源数组为空或不存在查找值, 则返回{@code null}。
     */
    public static <V> V getPrevious(V[] sourceArray, V value, boolean isCircle) {
        // With a null default, a null result can mean not found, found at the edge without
        // wrapping, or a null neighbouring element.
        return getPrevious(sourceArray, value, null, isCircle);
    }

    /**
     * 查找源数组(<code>sourceArray</code>)中{@code <V>value}的下一个元素，如果<i>sourceArray</i>中存在多个{@code <V>value}，则以<i>sourceArray</i>元素的从左到右的顺序为依据查找。<br>
     * 若<i>sourceArray</i>不存在该{@code <V>value}，则返回{@code null}。<br>
     * 若<i>sourceArray</i>中，{@code <V>value}为最后一个元素且{@code <V>isCircle}为{@code true}，则返回{@code 第一个元素}；否则，返回{@code null}。<br>
     * 若查找到{@code <V>value}的下一个元素， 则返回该下一个元素。
     *
     * @param sourceArray 源数组
     * @param value       查找值
     * @param isCircle    循环查询
     * @return 查找值的下一个元素, 如果源数组为空或不存在查找值, 则返回{@code null}。
     */
    public static <V> V getNext(V[] sourceArray, V value, boolean isCircle) {
        return getNext(sourceArray, value, null, isCircle);
    }

    /**
     * 查找源数组“source”中{@code otherValue}的上一个元素, 如果“source”中存在多个{@code otherValue}, 则以“source”元素的从左到右的顺序为依据查找。<br>
     * 如果“source”中不存在{@code otherValue}, 则返回默认值{@code defaultValue}。<br>
     * 如果“source”中存在{@code otherValue}且其处于源数组的第一个位置, 则在{@code isCircle}为{@code true}时返回源数组中的最后一个值, 否则返回默认值。<br>
     * 如果查找到{@code otherValue}, 则返回{@code otherValue}的上一个元素。
     *
     * @param sourceArray 源数组
     * @param otherValue  查找值
     * @param isCircle    循环查询
     * @return <i>otherValue</i>的前一个元素
     * @throws IllegalArgumentException <i>sourceArray</i>的长度必须大于0。
     * @see #getNext
     */
    public static long getPrevious(long[] sourceArray, long otherValue, long defaultValue, boolean isCircle) {
        // The primitive overloads reject an empty array with an exception, and a null array fails
        // on the length read. Callers cannot get the default for either case.
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        // The values are boxed so the generic search can be reused. otherValue and defaultValue
        // are autoboxed, and the result is unboxed back to long.
        Long[] longs = ArrayValues.boxLongs(sourceArray);
        return getPrevious(longs, otherValue, defaultValue, isCircle);
    }

    /**
     * 查找源数组“source”中{@code otherValue}的下一个元素, 如果“source”中存在多个{@code otherValue}, 则以“source”元素的从左到右的顺序为依据查找。<br>
     * 如果“source”中不存在{@code otherValue}, 则返回默认值{@code defaultValue}。<br>
     * 如果“source”中存在{@code otherValue}且其处于源数组的最后一个位置, 则在{@code isCircle}为{@code true}时返回源数组中的第一个值, 否则返回默认值。<br>
     * 如果查找到{@code otherValue}, 则返回{@code otherValue}的下一个元素。
     *
     * @param sourceArray  源数组
     * @param otherValue   查找值
     * @param isCircle     循环查询
     * @return <i>otherValue</i>的后一个元素
     * @throws IllegalArgumentException <i>sourceArray</i>的长度必须大于0。
     * @see #getPrevious
     */
    public static long getNext(long[] sourceArray, long otherValue, long defaultValue, boolean isCircle) {
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        Long[] longs = ArrayValues.boxLongs(sourceArray);
        return getNext(longs, otherValue, defaultValue, isCircle);
    }

    /**
     * 查找源数组“source”中{@code otherValue}的上一个元素, 如果“source”中存在多个{@code otherValue}, 则以“source”元素的从左到右的顺序为依据查找。<br>
     * 如果“source”中不存在{@code otherValue}, 则返回默认值{@code defaultValue}。<br>
     * 如果“source”中存在{@code otherValue}且其处于源数组的第一个位置, 则在{@code isCircle}为{@code true}时返回源数组中的最后一个值, 否则返回默认值。<br>
     * 如果查找到{@code otherValue}, 则返回{@code otherValue}的上一个元素。
     *
     * @param sourceArray 源数组
     * @param otherValue  查找值
     * @param isCircle    循环查询
     * @return <i>otherValue</i>的前一个元素
     * @throws IllegalArgumentException <i>sourceArray</i>的长度必须大于0。
     * @see #getNext
     */
    public static int getPrevious(int[] sourceArray, int otherValue, int defaultValue, boolean isCircle) {
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        // Same approach as the long overloads, with values boxed to Integer.
        Integer[] ints = ArrayValues.boxInts(sourceArray);
        return getPrevious(ints, otherValue, defaultValue, isCircle);
    }

    /**
     * 查找源数组“source”中{@code otherValue}的下一个元素, 如果“source”中存在多个{@code otherValue}, 则以“source”元素的从左到右的顺序为依据查找。<br>
     * 如果“source”中不存在{@code otherValue}, 则返回默认值{@code defaultValue}。<br>
     * 如果“source”中存在{@code otherValue}且其处于源数组的最后一个位置, 则在{@code isCircle}为{@code true}时返回源数组中的第一个值, 否则返回默认值。<br>
     * 如果查找到{@code otherValue}, 则返回{@code otherValue}的下一个元素。
     *
     * @param sourceArray  源数组
     * @param otherValue   查找值
     * @param isCircle     循环查询
     * @return <i>otherValue</i>的后一个元素
     * @throws IllegalArgumentException <i>sourceArray</i>的长度必须大于0。
     * @see #getPrevious
     */
    public static int getNext(int[] sourceArray, int otherValue, int defaultValue, boolean isCircle) {
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        Integer[] ints = ArrayValues.boxInts(sourceArray);
        return getNext(ints, otherValue, defaultValue, isCircle);
    }
}
