package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

/**
 * JobStatus
 * 
 */
public enum JobStatus {
    /**
     * FtpJobInfo.getJobStatus derives these from the status bit flags. Invalid is its result for any
     * value it does not recognize.
     */
    Invalid,
    Waiting,
    Transfering,
    Completed,
    Aborted,
    Error,
}
