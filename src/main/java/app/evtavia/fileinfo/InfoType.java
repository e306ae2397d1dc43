/*
 * Kinds of file information item that FileInfoList searches by.
 */
package app.evtavia.fileinfo;

public enum InfoType {
    TITLE1,
    TITLE2,
    ASSIGN_ID,
    META,
    OTHER
}
