/*
 * Client half of a JSON-RPC-style exchange: it builds outgoing calls for nonce fetch,
 * authentication, capabilities, properties, process execution and subscription, and it also holds
 * the local state used to answer the same calls when the peer sends them. Each outgoing helper
 * goes through the abstract request and reads the reply the same way: a null error means success,
 * and the result must have the expected shape or the helper returns null or false. Incoming params
 * arrive wrapped as a single-element list, which unwrapList and unwrapMap peel before
 * collectProperties, collectCapabilities and updateSubscriptions consult the shared properties,
 * capabilities and subscriptions fields. The nested value types parse positional lists from the
 * wire.
 */
package com.draratro.promobile.ctbm.common.logic.managers.linear;

import app.util.DigestUtil;
import app.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ClientBase
{
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ClientBase.class);
    /**
     * Set once, to 200, by the static block near the end of the class; its unit is not stated in
     * this code.
     */
    public static final Long DEFAULT_TIMEOUT;
    /**
     * Local property values offered to the peer through collectProperties; a name that maps to
     * null is treated the same as an absent one.
     */
    protected final Map properties = new HashMap();
    /**
     * Local capability values offered to the peer through collectCapabilities; the field is read
     * there as this.capabilities because that method's local variable has the same name.
     */
    protected final Map capabilities = new HashMap();
    /**
     * Event names the peer has subscribed to. Being a HashSet, a repeated subscribe keeps one
     * entry, and removing a name that is not present does nothing.
     */
    protected final Set<String> subscriptions = new HashSet();
    public ClientBase()
    {
        List<String> notifyFilter = Arrays.asList(new String[]{".+"});
    }
    /**
     * Returns null when the reply has an error, when the result is not a map, or when its nonce
     * entry is missing or not a string. The string returned is the nonce that authenticateDigest
     * expects.
     */
    public String getNonce()
    {
        String nonce = null;
        RpcResponse response = request("Alternate.Authentication.GetNonce", null);
        if((response.getError() != null) || !LinearValues.isMap(response.getResult())) {
            return null;
        }
        Map res = LinearValues.asMap(response.getResult());
        Object nonceObject = res.get("nonce");
        if ((nonceObject == null) || !LinearValues.isString(nonceObject)) {
            return null;
        }
        nonce = LinearValues.asString(nonceObject);
        return nonce;
    }
    /**
     * Every helper here reads the reply's error slot first and treats null as success, so an
     * implementation has to report failures through that slot rather than through the result.
     */
    public abstract RpcResponse request(String method, Object params);
    /**
     * Chooses how authenticateBasic sends credentials: as given when this returns true, or as
     * lowercase hex SHA-256 digests when it returns false.
     */
    public abstract boolean isEncrypted();
    /**
     * Sends the name list as the only positional parameter, as [[names]], which is the shape
     * collectCapabilities unwraps on the serving side. Returns the result map, or null on an error
     * or a non-map result.
     */
    public Map getCapabilities(List<String> capabilities)
    {
        ClientBase.RpcResponse response = request("Capability.GetValue", Arrays.asList(new List[] { capabilities }));
        if ((response.getError() != null) || !LinearValues.isMap(response.getResult())) {
            return null;
        }
        return LinearValues.asMap(response.getResult());
    }

    // Parameters of P.Process.Execute are [name, parameters].
    protected static String processName(Object o)
    {
        // Accepts only a two-element list of [String, Map]. For example ["scan", {}] gives "scan";
        // a null list, any other size, or wrong element types give null. processParams applies the
        // same test, so the two methods agree on which inputs are valid.
        List list = LinearValues.asList(o);
        if (list == null) {
            return null;
        }
        if (list.size() == 2)
        {
            Object name = list.get(0);
            Object params = list.get(1);
            if (LinearValues.isString(name) && LinearValues.isMap(params)) {
                return LinearValues.asString(name);
            }
        }
        return null;
    }

    /**
     * Uses the same [String, Map] test as processName but returns the second element. For example
     * ["scan", {"a":1}] gives {"a":1}.
     */
    protected static Map processParams(Object o)
    {
        List list = LinearValues.asList(o);
        if (list == null) {
            return null;
        }
        if (list.size() == 2)
        {
            Object name = list.get(0);
            Object params = list.get(1);
            if (LinearValues.isString(name) && LinearValues.isMap(params)) {
                return LinearValues.asMap(params);
            }
        }
        return null;
    }

    /**
     * Expects params shaped [[name, ...]]. It copies only the names whose stored value is non-null
     * into a new JSONObject, so unknown names are silently omitted. A valid request with no
     * matches gives an empty map, and a wrong shape gives null.
     */
    protected Map collectCapabilities(Object o)
    {
        List list = unwrapList(o);
        if (list == null) {
            return null;
        }
        Map capabilities = new org.json.simple.JSONObject();
        for (Object capability : list)
        {
            Object value = this.capabilities.get(capability);
            if (value != null) {
                capabilities.put(capability, value);
            }
        }
        return capabilities;
    }

    // Returns the inner list of a single-element list parameter.
    protected List unwrapList(Object o)
    {
        // [["a","b"]] gives ["a","b"]. ["a","b"] gives null because the outer size is 2. [{"k":1}]
        // gives null because the only element is not a list.
        if (!LinearValues.isList(o)) {
            return null;
        }
        List list = LinearValues.asList(o);
        if ((list.size() == 1) && LinearValues.isList(list.get(0))) {
            return LinearValues.asList(list.get(0));
        }
        return null;
    }

    // Returns the inner map of a single-element list parameter.
    protected Map unwrapMap(Object o)
    {
        // [{"k":1}] gives {"k":1}. A list of any other size, or one whose single element is not a
        // map, gives null.
        if (!LinearValues.isList(o)) {
            return null;
        }
        List list = LinearValues.asList(o);
        if ((list.size() == 1) && LinearValues.isMap(list.get(0))) {
            return LinearValues.asMap(list.get(0));
        }
        return null;
    }

    /**
     * The requested property map is sent as the single parameter [property]. The method returns
     * the peer's result map, or null when there is an error or the result is not a map.
     */
    public Map getProperty(Map property)
    {
        ClientBase.RpcResponse response = request("Property.GetValue", Arrays.asList(new Map[] { property }));
        if ((response.getError() == null) && LinearValues.isMap(response.getResult())) {
            return LinearValues.asMap(response.getResult());
        }
        return null;
    }

    /**
     * Success requires both a null error and a null result, so any non-null result counts as
     * failure. SavonaClient's serving side answers this method with (null, null).
     */
    public boolean setProperty(Map properties)
    {
        ClientBase.RpcResponse response = request("Property.SetValue", Arrays.asList(new Map[] { properties }));
        return (response.getError() == null) && (response.getResult() == null);
    }

    /**
     * Sends [name, parameters] as two positional values, the same shape processName and
     * processParams accept on incoming calls. Only the error slot is checked; the result is
     * ignored.
     */
    public boolean executeProcess(String name, Map parameters)
    {
        ClientBase.RpcResponse response = request("P.Process.Execute", Arrays.asList(new Object[] { name, parameters }));
        return response.getError() == null;
    }

    /**
     * Returns the peer's confirmed event list, or null when there is an error or the result is not
     * a list.
     */
    public List subscribe(List events)
    {
        ClientBase.RpcResponse response = request("Notify.Subscribe", Arrays.asList(new List[] { events }));
        if ((response.getError() == null) && LinearValues.isList(response.getResult())) {
            return LinearValues.asList(response.getResult());
        }
        return null;
    }

    /**
     * With isEncrypted false, a username of "u" is sent as sha256Hex("u") in lowercase hex. An
     * error map carrying a non-null NG entry is reported as AuthenticationError; any other error,
     * including a list error, is reported as ConnectionError.
     */
    public ClientBase.AuthStatus authenticateBasic(String username, String password)
    {
        org.json.simple.JSONObject p = new org.json.simple.JSONObject();
        p.put("username", isEncrypted() ? username : DigestUtil.sha256Hex(username, DigestUtil.HexCase.LOWER_CASE));
        p.put("password", isEncrypted() ? password : DigestUtil.sha256Hex(password, DigestUtil.HexCase.LOWER_CASE));

        ClientBase.RpcResponse response = request("Alternate.Authentication.Basic", Arrays.asList(new org.json.simple.JSONObject[] { p }));
        if (response.getError() == null) {
            return ClientBase.AuthStatus.Success;
        }
        if (LinearValues.isMap(response.getError()) && (LinearValues.asMap(response.getError()).get("NG") != null)) {
            return ClientBase.AuthStatus.AuthenticationError;
        }
        return ClientBase.AuthStatus.ConnectionError;
    }

    /**
     * Takes the nonce returned by getNonce. Errors are classified in this order: a list error is
     * logged and becomes AuthenticationError; a map error with a non-null NG entry also becomes
     * AuthenticationError; anything else becomes ConnectionError.
     */
    public ClientBase.AuthStatus authenticateDigest(String username, String password, String nonce)
    {
        ClientBase.AuthStatus res = null;
        org.json.simple.JSONObject p = new org.json.simple.JSONObject();
        // A new 64-character client nonce is drawn on each call and sent alongside the digest, so
        // the peer can recompute the same hash.
        String cnonce = StringUtils.randomString(64);
        p.put("cnonce", cnonce);
        // response = H(H(username:password):nonce:cnonce)
        p.put("response", DigestUtil.sha256Hex(DigestUtil.sha256Hex(username + ":" + password, DigestUtil.HexCase.LOWER_CASE) + ":" + nonce + ":" + cnonce, DigestUtil.HexCase.LOWER_CASE));

        ClientBase.RpcResponse response = request("Alternate.Authentication.Digest", Arrays.asList(new org.json.simple.JSONObject[] { p }));
        if (response.getError() == null)
        {
            res = ClientBase.AuthStatus.Success;
            return res;
        }
        if (LinearValues.isList(response.getError()))
        {
            List resultList = LinearValues.asList(response.getError());
            log.error(Arrays.toString(resultList.toArray()));
            res = ClientBase.AuthStatus.AuthenticationError;
            return res;
        }
        if (LinearValues.isMap(response.getError()) && (LinearValues.asMap(response.getError()).get("NG") != null)) {
            res = ClientBase.AuthStatus.AuthenticationError;
            return res;
        }
        res = ClientBase.AuthStatus.ConnectionError;
        return res;
    }

    /**
     * add=true puts each event's string form into subscriptions, and add=false removes it. The
     * unwrapped list is returned unchanged, including names that were already present or were
     * never there. A wrong shape gives null and leaves the set untouched.
     */
    protected List updateSubscriptions(boolean add, Object params)
    {
        List events = unwrapList(params);
        if (events != null) {
            for (Object event : events) {
                if (add) {
                    this.subscriptions.add(LinearValues.asString(event));
                }
                else {
                    this.subscriptions.remove(LinearValues.asString(event));
                }
            }
        }
        return events;
    }

    /**
     * Expects [map]. Only the keys of the inner map are used as property names; its values are
     * ignored. Names without a non-null stored value are left out of the result.
     */
    protected Map collectProperties(Object o)
    {
        Map names = unwrapMap(o);
        if (names == null) {
            return null;
        }
        Map properties = new org.json.simple.JSONObject();
        for (Object name : names.keySet())
        {
            Object value = this.properties.get(name);
            if (value != null) {
                properties.put(name, value);
            }
        }
        return properties;
    }

    protected void applyNotifyFilter(Map value)
    {
        Object keys = value.get("keys");
        if (LinearValues.isList(keys)) {
            List test = LinearValues.asList(keys);
        }
    }

    static
    {
        DEFAULT_TIMEOUT = 200L;
    }

    /**
     * Typed view of a five-element wire list [enabled, default, min, max, step]. The casts to T
     * are unchecked, so a wrong element type only surfaces as a ClassCastException where the
     * caller uses the value.
     */
    public static final class Range<T>
    {
        private final boolean enabled;
        private final T defaultValue;
        private final T minValue;
        private final T maxValue;
        private final T step;

        @SuppressWarnings("unchecked")
        public Range(List range)
        {
            // A null list, or one of any size other than 5, gives a disabled range with all values
            // null.
            if ((range != null) && (range.size() == 5))
            {
                this.enabled = LinearValues.asBoolean(range.get(0));
                this.defaultValue = ((T) range.get(1));
                this.minValue = ((T) range.get(2));
                this.maxValue = ((T) range.get(3));
                this.step = ((T) range.get(4));
            }
            else
            {
                this.enabled = false;
                this.defaultValue = null;
                this.minValue = null;
                this.maxValue = null;
                this.step = null;
            }
        }

        public T getDefaultValue() { return this.defaultValue; }

        public T getMaxValue() { return this.maxValue; }

        /**
         * Parses the string form of max. An Integer 10 gives 10, while a value whose string is
         * "10.5" throws NumberFormatException, and a range built from a malformed list throws
         * NullPointerException. getMinInt follows the same rules for min.
         */
        public int getMaxInt()
        {
            return Integer.parseInt(this.maxValue.toString());
        }

        public T getMinValue() {
            return this.minValue;
        }

        public int getMinInt() {
            return Integer.parseInt(this.minValue.toString());
        }

        /**
         * The instanceof check ignores T, so values are compared with their own equals. A Range
         * holding Integer 1 is therefore not equal to one holding Long 1.
         */
        public boolean equals(Object o){

            if (o == this) {
                return true;
            }
            if (!(o instanceof Range)) {
                return false;
            }
            Range other = (Range)o;
            if (isEnabled() != other.isEnabled()) {
                return false;
            }
            Object this$defaultValue = getDefaultValue();Object other$defaultValue = other.getDefaultValue();
            if (this$defaultValue == null ? other$defaultValue != null : !this$defaultValue.equals(other$defaultValue)) {
                return false;
            }
            Object this$minValue = getMinValue();Object other$minValue = other.getMinValue();
            if (this$minValue == null ? other$minValue != null : !this$minValue.equals(other$minValue)) {
                return false;
            }
            Object this$maxValue = getMaxValue();Object other$maxValue = other.getMaxValue();
            if (this$maxValue == null ? other$maxValue != null : !this$maxValue.equals(other$maxValue)) {
                return false;
            }
            Object this$step = getStep();Object other$step = other.getStep();
            if (this$step == null ? other$step != null : !this$step.equals(other$step)) {
                return false;
            }
            return true;


        }
        public T getStep() {
            return this.step; }

        public boolean isEnabled() { return this.enabled;}

        /**
         * Each field is folded in with multiplier 59; enabled contributes 79 or 97, and a null
         * field contributes 43. A malformed-list range, which is disabled with all nulls, hashes
         * as 1→156→9247→545616→32191387→1899291876.
         */
        public int hashCode(){
            int result = 1;
            result = result * 59 + (isEnabled() ? 79 : 97);
            Object $defaultValue = getDefaultValue();
            result = result * 59 + ($defaultValue == null ? 43 : $defaultValue.hashCode());
            Object $minValue = getMinValue();
            result = result * 59 + ($minValue == null ? 43 : $minValue.hashCode());
            Object $maxValue = getMaxValue();
            result = result * 59 + ($maxValue == null ? 43 : $maxValue.hashCode());
            Object $step = getStep();
            result = result * 59 + ($step == null ? 43 : $step.hashCode());
            return result;


        }
        public String toString(){

            return "Savona.SavonaRange(enable=" + isEnabled() + ", defaultValue=" + getDefaultValue() + ", minValue=" + getMinValue() + ", maxValue=" + getMaxValue() + ", step=" + getStep() + ")";

        }
    }
    /**
     * Typed view of a three-element wire list [enabled, default, values]. As with Range, the casts
     * are unchecked, and any other list size gives a disabled instance with null fields.
     */
    public static final class Select<T>{

        private final boolean enabled;
        private final T defaultValue;
        private final List<T> values;

        @SuppressWarnings("unchecked")
        public Select(List select)
        {
            if ((select != null) && (select.size() == 3))
            {
                this.enabled = LinearValues.asBoolean(select.get(0));
                this.defaultValue = ((T) select.get(1));
                this.values = ((List)select.get(2));
            }
            else
            {
                this.enabled = false;
                this.defaultValue = null;
                this.values = null;
            }
        }

        public T getDefaultValue(){
            return this.defaultValue;
        }

        public List<T> getValues(){
            return this.values;
        }

        public boolean isEnabled(){
            return this.enabled;
        }

        public boolean equals(Object o){
            if (o == this) {
                return true;
            }
            if (!(o instanceof Select)) {
                return false;
            }
            Select other = (Select)o;
            if (isEnabled() != other.isEnabled()) {
                return false;
            }
            Object this$defaultValue = getDefaultValue();Object other$defaultValue = other.getDefaultValue();
            if (this$defaultValue == null ? other$defaultValue != null : !this$defaultValue.equals(other$defaultValue)) {
                return false;
            }
            Object this$values = getValues();Object other$values = other.getValues();
            if (this$values == null ? other$values != null : !this$values.equals(other$values)) {
                return false;
            }
            return true;
        }

        /**
         * Uses the same folding as Range over three fields, so a malformed-list Select hashes as
         * 1→156→9247→545616.
         */
        public int hashCode()
        {
            int result = 1;
            result = result * 59 + (isEnabled() ? 79 : 97);
            Object $defaultValue = getDefaultValue();
            result = result * 59 + ($defaultValue == null ? 43 : $defaultValue.hashCode());
            Object $values = getValues();
            result = result * 59 + ($values == null ? 43 : $values.hashCode());
            return result;

        }

        public String toString()
        {
            return "Savona.SavonaSelect(enable=" + isEnabled() + ", defaultValue=" + getDefaultValue() + ", value=" + getValues() + ")";

        }

    }

    /**
     * Immutable pair of the reply's result and error. Throughout this class a null error alone
     * marks success; result can legitimately be null.
     */
    public static final class RpcResponse{

        private final Object result;
        private final Object error;

        public RpcResponse(Object result, Object error)
        {
            this.result = result;
            this.error = error;
        }

        public Object getError(){
            return this.error;
        }

        public Object getResult(){
            return this.result;
        }

        public boolean equals(Object o){
            if (o == this) {
                return true;
            }
            if (!(o instanceof RpcResponse)) {
                return false;
            }
            RpcResponse other = (RpcResponse)o;
            Object this$result = getResult();Object other$result = other.getResult();
            if (this$result == null ? other$result != null : !this$result.equals(other$result)) {
                return false;
            }
            Object this$error = getError();Object other$error = other.getError();
            if (this$error == null ? other$error != null : !this$error.equals(other$error)) {
                return false;
            }
            return true;

        }
        public int hashCode(){
            int result = 1;
            Object $result = getResult();
            result = result * 59 + ($result == null ? 43 : $result.hashCode());
            Object $error = getError();
            result = result * 59 + ($error == null ? 43 : $error.hashCode());
            return result;

        }
        public String toString(){

            return "Savona.SavonaResponse(result=" + getResult() + ", error=" + getError() + ")";

        }

    }

    /**
     * Success means the reply had a null error. AuthenticationError means the peer rejected the
     * credentials through an NG map, or through a list error for digest auth. ConnectionError
     * covers every other error.
     */
    public static enum AuthStatus {
        Success, AuthenticationError, ConnectionError;
    }

}
