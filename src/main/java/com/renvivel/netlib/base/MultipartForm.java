/*
 * Collects named multipart form fields, keeping at most one part per name, and writes them into an
 * OkHttp MultipartBody.Builder. Every public put builds a FormPart and routes it through the
 * private put. That method replaces a part of the same name in place, appends a new one, or
 * removes the name when given null. writeTo sends a part that has a file as a file part, and any
 * other part as a text part built from its value.
 */
package com.renvivel.netlib.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("UnusedReturnValue")
public class MultipartForm implements Serializable {
    private String boundary;
    private List<FormPart> parts;

    public MultipartForm() {
        // Defaults to a random UUID string; setBoundary can override it.
        this.boundary = UUID.randomUUID().toString();
        this.parts = new ArrayList<>();
    }

    public String getBoundary() {
        return boundary;
    }

    public List<FormPart> getParts() {
        return parts;
    }

    /**
     * A null value removes any existing part with this name instead of adding one.
     */
    public MultipartForm put(@NonNull String name, @Nullable String value) {
        FormPart part = null;
        if (null != value) {
            part = new FormPart();
            part.value = value;
            part.contentType = "text/plain";
        }
        put(name, part);
        return this;
    }

    public MultipartForm setBoundary(@NonNull String boundary) {
        this.boundary = boundary;
        return this;
    }

    public void writeTo(MultipartBody.Builder builder) {
        builder.setType(MultipartBody.FORM);
        for (FormPart part : parts) {
            if (part.file != null) {
                builder.addFormDataPart(part.name, part.fileName,
                        RequestBody.create(MediaType.parse(part.contentType), part.file));
            } else {
                // A part without a file is sent with no file name and its value string as the
                // body.
                builder.addPart(MultipartBody.Part.createFormData(part.name, null, RequestBody.create(MediaType.parse(part.contentType), part.value)));
            }
        }
    }

    public MultipartForm put(@NonNull String name, @NonNull String fileName, @NonNull String contentType, @NonNull byte[] content) {
        FormPart part = new FormPart();
        part.fileName = fileName;
        part.contentType = contentType;
        put(name, part);
        return this;
    }

    public MultipartForm put(@NonNull String name, @NonNull String fileName, @NonNull String contentType, @NonNull byte[] content, int offset, int size) {
        FormPart part = new FormPart();
        part.fileName = fileName;
        part.contentType = contentType;
        put(name, part);
        return this;
    }

    public MultipartForm put(@NonNull String name, @NonNull String fileName, @NonNull String contentType, @NonNull File file) {
        FormPart part = new FormPart();
        part.fileName = fileName;
        part.contentType = contentType;
        part.file = file;
        put(name, part);
        return this;
    }

    /**
     * Linear search by name, so the first match is the one replaced or removed. The name is
     * written onto the part here, so the public puts need not set it.
     */
    private void put(@NonNull String name, @Nullable FormPart part) {
        int index = -1;
        for (int i = 0; i < parts.size(); i++) {
            FormPart formPart = parts.get(i);
            // Every stored part had its name set below before being stored, so equals is never
            // called on a null name.
            if (formPart.name.equals(name)) {
                index = i;
                break;
            }
        }

        // remove part when it is null
        if (part == null) {
            if (index != -1) {
                parts.remove(index);
            }
            return;
        }

        part.name = name;
        if (index != -1) {
            // Replacing at the found index keeps the field's original position in the form.
            parts.set(index, part);
        } else {
            parts.add(part);
        }
    }

    public static class FormPart implements Serializable {
        private static final long serialVersionUID = -4650049538168025353L;

        String name;
        String fileName;
        String contentType;
        File file;

        String value;

        private FormPart() {
        }
    }
}
