package common.json;

/**
 * A camera reply that does not have the shape the reader needs (missing element, wrong type,
 * wrong length). Unchecked, so that it can leave a listener's onMessage.
 */
public class JsonParseException extends RuntimeException {

    public JsonParseException(String message) {
        super(message);
    }
}
