/*
 * Describes one field of a generated form: a kind from the FIELD_TYPE_* codes, an input code from
 * INPUT_TYPE_*, its texts, options and skip logic. Instances come only from Builder.create because
 * the constructor is private, so the builder's defaults become the bean's starting values, which
 * the setters can then change. Skip logic is supplied as index-to-comma-string pairs, and
 * Builder.setSkip_logic turns it into index-to-list form through getHashMapWithArrayList.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicBean {
    /**
     * Values for FIELD_TYPE; the Builder leaves FIELD_TYPE at 0, which matches none of them, until
     * setFIELD_TYPE is called.
     */
    public static final int FIELD_TYPE_AUTOFILL = 101;
    public static final int FIELD_TYPE_EDITTEXT = 102;
    public static final int FIELD_TYPE_IMAGE = 103;
    public static final int FIELD_TYPE_RADIO = 104;
    public static final int FIELD_TYPE_SPINNER = 105;
    public static final int FIELD_TYPE_TITLE = 106;

    /**
     * Values for input_type, all distinct from each other and from the FIELD_TYPE_* codes;
     * INPUT_TYPE_SINGLE_LINE_TEXT is the default in both the bean and the Builder.
     */
    public static final int INPUT_TYPE_LIST = 777;
    public static final int INPUT_TYPE_MULTI_SELECT_LIST = 7777;
    public static final int INPUT_TYPE_NAME = 333;
    public static final int INPUT_TYPE_EMAIL = 222;
    public static final int INPUT_TYPE_PHONE = 111;
    public static final int INPUT_TYPE_AADHAR = 112;
    public static final int INPUT_TYPE_VOTERID = 113;
    public static final int INPUT_TYPE_RATIONCARD = 114;
    public static final int INPUT_TYPE_POSTALCODE = 115;
    public static final int INPUT_TYPE_SINGLE_LINE_TEXT = 555;
    public static final int INPUT_TYPE_PARAGRAPH = 444;
    public static final int INPUT_TYPE_DATE_OF_BIRTH = 666;
    public static final int INPUT_TYPE_FUTURE_DATE = 888;
    public static final int INPUT_TYPE_HEIGHT = 999;
    public static final int INPUT_TYPE_WEIGHT = 1010;
    public static final int INPUT_TYPE_NUMERIC = 1011;
    public static final int INPUT_TYPE_TIME_PICKER = 1012;
    public static final int INPUT_TYPE_EXPAND_COLLAPSE = 1013;

    //inputs
    boolean visibility = true;
    String key_tag = "";
    String title = "";
    String info = "";
    String hint = "";
    String content = "";
    String id = "";
    boolean mandatory = false;
    int input_type = INPUT_TYPE_SINGLE_LINE_TEXT;
    int FIELD_TYPE = 0;
    int POSITION = 0;
    String path = "";
    int selected_position = 0;
    int radio_orientation = 0;
    /**
     * Both stay null unless the Builder or a setter supplies them, so readers must handle null.
     */
    List<String> options_list;
    HashMap<Integer, ArrayList<String>> skip_logic;
    int max = 0;
    int maxAge = 0;

    /**
     * options_list and skip_logic are shared with the Builder by reference, not copied.
     */
    private DynamicBean(Builder builder) {

        this.visibility = builder.visibility;
        this.key_tag = builder.key_tag;
        this.title = builder.title;
        this.hint = builder.hint;
        this.info = builder.info;
        this.content = builder.content;


        this.id = builder.id;
        this.mandatory = builder.mandatory;
        this.input_type = builder.input_type;


        this.FIELD_TYPE = builder.FIELD_TYPE;

        this.path = builder.path;

        this.selected_position = builder.selected_position;

        this.radio_orientation = builder.radio_orientation;

        this.options_list = builder.options_list;
        this.skip_logic = builder.skip_logic;
        this.max = builder.max;
        this.maxAge = builder.maxAge;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public String getKey_tag() {
        return key_tag;
    }

    public void setKey_tag(String key_tag) {
        this.key_tag = key_tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public int getInput_type() {
        return input_type;
    }

    public void setInput_type(int input_type) {
        this.input_type = input_type;
    }

    public int getFIELD_TYPE() {
        return FIELD_TYPE;
    }

    public void setFIELD_TYPE(int FIELD_TYPE) {
        this.FIELD_TYPE = FIELD_TYPE;
    }

    public int getPOSITION() {
        return POSITION;
    }

    public void setPOSITION(int POSITION) {
        this.POSITION = POSITION;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSelected_position() {
        return selected_position;
    }

    public void setSelected_position(int selected_position) {
        this.selected_position = selected_position;
    }

    public int getRadio_orientation() {
        return radio_orientation;
    }

    public void setRadio_orientation(int radio_orientation) {
        this.radio_orientation = radio_orientation;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<String> getOptions_list() {
        return options_list;
    }

    public void setOptions_list(List<String> options_list) {
        this.options_list = options_list;
    }

    public HashMap<Integer, ArrayList<String>> getSkip_logic() {
        return skip_logic;
    }

    public void setSkip_logic(HashMap<Integer, ArrayList<String>> skip_logic) {
        this.skip_logic = skip_logic;
    }

    /**
     * Builds a one-entry map in the form Builder.setSkip_logic takes: setSkipLogic(2, "4,5")
     * yields {2="4,5"}. It stores nothing on any bean.
     */
    public static HashMap<Integer, String> setSkipLogic(int index, String indexes) {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(index, indexes);
        return map;
    }

    /**
     * Keeps each integer key and converts its string with AppUtils.commaSeparatedToArrayList, so
     * {2="4,5"} becomes key 2 mapped to the list made from "4,5". The map must be non-null, as
     * entrySet is called on it directly.
     */
    public static HashMap<Integer, ArrayList<String>> getHashMapWithArrayList(HashMap<Integer, String> map) {
        HashMap<Integer, ArrayList<String>> sendingMap = new HashMap<>();
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            int key = entry.getKey().intValue();
            // map.get(key) boxes key again and returns the same string as entry.getValue().
            ArrayList<String> nextIndexesArray = AppUtils.commaSeparatedToArrayList(map.get(key));
            sendingMap.put(key, nextIndexesArray);
        }
        return sendingMap;
    }

    /**
     * Collects field settings through chained setters that each return this; every create() call
     * makes a new bean, and beans from one Builder share its options_list and skip_logic objects.
     */
    public static class Builder {
        boolean visibility = true;
        String key_tag = "";
        String title = "";
        String hint = "";
        String content = "";
        String id = "";
        boolean mandatory = false;
        int input_type = INPUT_TYPE_SINGLE_LINE_TEXT;
        int FIELD_TYPE = 0;
        String path = "";
        int selected_position = 0;
        /**
         * Defaults that differ from the bean's own initial values: -1 for radio_orientation and
         * max, and 150 for maxAge.
         */
        int radio_orientation = -1;
        List<String> options_list;
        HashMap<Integer, ArrayList<String>> skip_logic;
        int maxAge = 150;
        int max = -1;
        String info = "";

        public Builder setVisibility(boolean visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder setKey_tag(String key_tag) {
            this.key_tag = key_tag;
            return this;
        }

        public Builder setMaxAge(int maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
            return this;
        }

        public Builder setInput_type(int input_type) {
            this.input_type = input_type;
            return this;
        }

        public Builder setFIELD_TYPE(int FIELD_TYPE) {
            this.FIELD_TYPE = FIELD_TYPE;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setSelected_position(int selected_position) {
            this.selected_position = selected_position;
            return this;
        }

        public Builder setRadio_orientation(int radio_orientation) {
            this.radio_orientation = radio_orientation;
            return this;
        }

        public Builder setOptions_list(List<String> options_list) {
            this.options_list = options_list;
            return this;
        }

        /**
         * Takes the comma-string form rather than the list form the bean stores and converts it at
         * once; a later call replaces the whole map.
         */
        public Builder setSkip_logic(HashMap<Integer, String> skip_logic) {
            this.skip_logic = getHashMapWithArrayList(skip_logic);
            return this;
        }

        public Builder setMax(int max) {
            this.max = max;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public DynamicBean create() {
            return new DynamicBean(this);
        }
    }


}
