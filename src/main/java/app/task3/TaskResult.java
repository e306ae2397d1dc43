/*
 * Immutable task outcome; Lombok @Data generates its constructor, getters, equals, hashCode and
 * toString.
 */
package app.task3;

import lombok.Data;

/**
 * タスク完了時に返却される実行結果です．
 */
@Data
public class TaskResult<F> {
    private final boolean mSuccess;
    private final boolean mCancelled;
    private final String mErrorMessage;
    private final F mData;
}
