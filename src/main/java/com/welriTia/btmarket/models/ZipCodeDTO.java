package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * The type Zip code dto.
 */
public class ZipCodeDTO implements Serializable {
    /**
     * Defaults to false. It is an ordinary field, so it is included when the object is serialized.
     */
    boolean isSelected;

    /**
     * Is selected boolean.
     *
     * @return the boolean
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets selected.
     *
     * @param selected the selected
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts as "", so getZipcode returns "" rather than null until a setter passes null.
     */
    String zipcode = "";

    /**
     * Gets zipcode.
     *
     * @return the zipcode
     */
    public String getZipcode() {
        return zipcode;
    }

    /**
     * Sets zipcode.
     *
     * @param zipcode the zipcode
     */
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * Null until setRange_amount is called, so callers must check it before reading a range.
     */
    RanngeAmount range_amount;

    /**
     * Gets range amount.
     *
     * @return the range amount
     */
    public RanngeAmount getRange_amount() {
        return range_amount;
    }

    /**
     * Sets range amount.
     *
     * @param range_amount the range amount
     */
    public void setRange_amount(RanngeAmount range_amount) {
        this.range_amount = range_amount;
    }

    /**
     * The type Rannge amount.
     */
    public class RanngeAmount implements Serializable {
        /**
         * Each value is text with no numeric check. Nothing here picks a range from an amount; the
         * field names alone carry the bounds.
         */
        String range_1_2999 = "";
        String range_3000_5000 = "";
        String range_5001_8000 = "";
        String range_upto_8001 = "";

        /**
         * Gets range 1 2999.
         *
         * @return the range 1 2999
         */
        public String getRange_1_2999() {
            return range_1_2999;
        }

        /**
         * Sets range 1 2999.
         *
         * @param range_1_2999 the range 1 2999
         */
        public void setRange_1_2999(String range_1_2999) {
            this.range_1_2999 = range_1_2999;
        }

        /**
         * Gets range 3000 5000.
         *
         * @return the range 3000 5000
         */
        public String getRange_3000_5000() {
            return range_3000_5000;
        }

        /**
         * Sets range 3000 5000.
         *
         * @param range_3000_5000 the range 3000 5000
         */
        public void setRange_3000_5000(String range_3000_5000) {
            this.range_3000_5000 = range_3000_5000;
        }

        /**
         * Gets range 5001 8000.
         *
         * @return the range 5001 8000
         */
        public String getRange_5001_8000() {
            return range_5001_8000;
        }

        /**
         * Sets range 5001 8000.
         *
         * @param range_5001_8000 the range 5001 8000
         */
        public void setRange_5001_8000(String range_5001_8000) {
            this.range_5001_8000 = range_5001_8000;
        }

        /**
         * Gets range upto 8001.
         *
         * @return the range upto 8001
         */
        public String getRange_upto_8001() {
            return range_upto_8001;
        }

        /**
         * Sets range upto 8001.
         *
         * @param range_upto_8001 the range upto 8001
         */
        public void setRange_upto_8001(String range_upto_8001) {
            this.range_upto_8001 = range_upto_8001;
        }
    }
}
