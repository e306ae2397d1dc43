package common.json;

import org.json.JSONObject;

/**
 * Turns one JSON object of a camera reply into a model object.
 *
 * @param <T> the model type
 */
public interface ObjectParser<T> {

    /** Gives the model read from json; a null json gives null. */
    T parse(JSONObject json);
}
