// Stand-in for the Microsoft Information Protection SDK: reads and changes the label and protection of one file.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.ContentLabel;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.ProtectionDescriptor;
import com.microsoft.informationprotection.protection.IProtectionHandler;

import java.util.concurrent.Future;

public interface IFileHandler {
    /** Null when the file has no label. */
    ContentLabel getLabel();

    /** Null when the file is not protected. */
    IProtectionHandler getProtection();

    String getOutputFileName();

    void setLabel(Label label, LabelingOptions labelingOptions, ProtectionSettings protectionSettings);

    void setProtection(ProtectionDescriptor protectionDescriptor, ProtectionSettings protectionSettings);

    void removeProtection();

    void deleteLabel(LabelingOptions labelingOptions);

    boolean isModified();

    /** Writes the output file; completes with false when writing fails. */
    Future<Boolean> commitAsync(String outputFilePath);
}
