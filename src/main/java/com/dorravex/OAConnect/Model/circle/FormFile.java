package com.dorravex.OAConnect.Model.circle;

import java.io.File;

/**
 * One file of a multipart upload (HttpUtil.post): the file, the form field it is sent under
 * ("file1", "file2", ...) and its type ("jpg").
 */
public class FormFile {

    private final File file;
    private final String parameterName;
    private final String contentType;

    public FormFile(File file, String parameterName, String contentType) {
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
