// Stand-in for the Microsoft Information Protection SDK: a file engine for one user.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.IStream;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.internal.callback.FileHandlerObserver;

import java.util.Collection;
import java.util.concurrent.Future;

public interface IFileEngine {
    /** Top-level labels, each with its children. */
    Collection<Label> getSensitivityLabels();

    /** Top-level or child label; throws IllegalArgumentException for an unknown id. */
    Label getLabelById(String labelId);

    Future<IFileHandler> createFileHandlerAsync(String inputFilePath, String outputFilePath, boolean isAuditDiscoveryEnabled,
            FileHandlerObserver observer, Object executionState);

    Future<IFileHandler> createFileHandlerAsync(IStream inputStream, String outputFilePath, boolean isAuditDiscoveryEnabled,
            FileHandlerObserver observer, Object executionState);
}
