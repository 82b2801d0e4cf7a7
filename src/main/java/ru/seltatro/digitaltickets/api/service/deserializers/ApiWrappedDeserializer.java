/*
 * Turns a wrapped API reply into an ApiWrappedResponseModel whose Response payload has a concrete
 * class, fixed when the deserializer is built. The whole object is parsed once for its plain
 * fields. The "Response" member alone is then parsed again into that class.
 */
package ru.seltatro.digitaltickets.api.service.deserializers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.api.service.models.ApiWrappedResponseModel;

public class ApiWrappedDeserializer<ExpectedType> implements JsonDeserializer<ApiWrappedResponseModel> {

    private final Type expectedClass;

    public ApiWrappedDeserializer(Class<ExpectedType> expectedClass) {
        Log.i("ApiWrappedDeserializer", "let's begin. ExpectedClass: "+expectedClass.getName());
        this.expectedClass = expectedClass;
    }

    @Override
    public ApiWrappedResponseModel<ExpectedType> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement responseRaw = json.getAsJsonObject().get("Response");
        Gson gson = Api.getGsonDefault().create();
        ApiWrappedResponseModel<ExpectedType> result = gson.fromJson(json, ApiWrappedResponseModel.class);
        // Overwrites whatever Gson built for Response from the raw model class with an instance of
        // expectedClass. The typeOfT argument plays no part.
        result.Response = gson.fromJson(responseRaw, expectedClass);
        return result;
    }
}
