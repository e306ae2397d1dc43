/*
 * Decodes a capability block and answers whether a given device property code was reported. parse
 * reads an unsigned 16-bit version, then a 32-bit count followed by that many 16-bit operation
 * codes, then the same layout again for control codes. All values are read in the buffer's byte
 * order.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class CapabilitySet {

    private final EnumSet<DevicePropCode> operations;

    private CapabilitySet(int version, EnumSet<DevicePropCode> operations, EnumSet<SdioControlCode> controls) {
        this.operations = operations;
    }

    public boolean supports(DevicePropCode code) {
        return operations.contains(code);
    }

    public static CapabilitySet parse(ByteBuffer in) {
        int version = in.getShort() & 0xffff;
        int numOperations = in.getInt();
        // Each code takes two bytes, so the count may not exceed half the remaining bytes. With 10
        // bytes left, a count of 5 passes and a count of 6 throws before any code is read. A
        // negative count passes and adds nothing.
        if (numOperations > in.remaining() / 2) throw new BufferUnderflowException();
        List<DevicePropCode> operations = new LinkedList<>();
        for (int i = 0; i < numOperations; ++i) {
            // Masking with 0xffff turns the signed short into an unsigned code from 0 to 65535.
            operations.add(DevicePropCode.fromCode(in.getShort() & 0xffff));
        }

        int numControls = in.getInt();
        if (numControls > in.remaining() / 2) throw new BufferUnderflowException();
        List<SdioControlCode> controls = new LinkedList<>();
        for (int i = 0; i < numControls; ++i) {
            controls.add(SdioControlCode.fromCode(in.getShort() & 0xffff));
        }

        PtpLogger.logValues(version, numOperations, operations, numControls, controls);

        // The sets start empty, so zero operations or zero controls are accepted here.
        EnumSet<DevicePropCode> operationSet = EnumSet.noneOf(DevicePropCode.class);
        // Duplicate codes collapse into a single set entry.
        operationSet.addAll(operations);
        EnumSet<SdioControlCode> controlSet = EnumSet.noneOf(SdioControlCode.class);
        controlSet.addAll(controls);
        return new CapabilitySet(version, operationSet, controlSet);
    }
}
