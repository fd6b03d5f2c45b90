/*
 * Collects form fields and file uploads as parts and copies them into an OkHttp multipart builder
 * as form-data. A file part is sent under its name and file name. A value part is an in-memory
 * string sent with no file name. Both take their media type from the part's content type. A random
 * boundary is created once per instance.
 */
package com.cyvenor.task.http;

import com.cyvenor.json.JsonInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultiParts implements JsonInterface {
    private List<Part> parts;
    private String boundary;

    public MultiParts() {
        boundary = UUID.randomUUID().toString();
        parts = new ArrayList<>();
    }

    public String getBoundary() {
        return boundary;
    }

    /**
     * A part with a file is always sent as a file even if its value is also set; the value is used
     * only when file is null.
     */
    public void addPartsTo(MultipartBody.Builder builder) {
        builder.setType(MultipartBody.FORM);
        for (Part part : parts) {
            if (part.file != null) {
                RequestBody body = RequestBody.create(MediaType.parse(part.contentType), part.file);
                builder.addFormDataPart(part.name, part.fileName, body);
            } else {
                MultipartBody.Part p = MultipartBody.Part.createFormData(part.name, null,
                        RequestBody.create(MediaType.parse(part.contentType), part.value));
                builder.addPart(p);
            }
        }
    }

    public static class Part implements JsonInterface {
        private static final long serialVersionUID = -4650049538168025353L;
        String contentType;
        String name;
        String value;
        File file;
        String fileName;

        private Part() {
        }
    }
}
