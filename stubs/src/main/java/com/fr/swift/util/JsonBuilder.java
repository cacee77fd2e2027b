// Stand-in for the analytics engine's JSON writer: query beans as JSON, read from their fields.
package com.fr.swift.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonBuilder {

    private static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    public static String writeJsonString(Object bean) throws JsonProcessingException {
        return MAPPER.writeValueAsString(bean);
    }
}
