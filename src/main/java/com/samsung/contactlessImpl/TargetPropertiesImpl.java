/*
 * Describes one detected contactless target as two parallel slots: slot 0 holds the NDEF view and
 * slot 1 the RFID view. Each slot pairs an entry of targetTypes with the url, uid and mapping
 * entries at the same index. Either constructor fills both slots before any getter runs.
 * getConnectionNames turns the slot types into connection classes by name, and getUrl(Class) maps
 * such a class back to a slot's URL. getUid, getMapping and getUrl() read slot 0.
 */
package com.samsung.contactlessImpl;

import java.util.Hashtable;

import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;

public class TargetPropertiesImpl implements TargetProperties {

    /**
     * Property name/value strings looked up by getProperty; the key is the text before the first
     * space of a property string and the value is the rest.
     */
    private Hashtable targetProperties = new Hashtable();
    /**
     * Parallel to url, uid and mapping: index i in every array describes the same slot.
     */
    private TargetType[] targetTypes;
    private String[] url;
    private String[] uid;
    private String[] mapping;
    /**
     * Slot count; getConnectionNames and both getUrl methods branch on this value to decide which
     * slot serves which connection type.
     */
    private int numOfTargetsTypes;
    private int numOfProperties;

    public TargetPropertiesImpl( String []uidFromNFCService ) {

        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] TargetPropertiesImpl: start");

        int[] targetTypeHashs;



        // Two slots are laid out: index 0 for the NDEF view of the target and index 1 for the RFID
        // view.
        numOfTargetsTypes = 2;
        targetTypes = new TargetType[numOfTargetsTypes];
        targetTypeHashs = new int[numOfTargetsTypes];
        uid = new String[numOfTargetsTypes];
        mapping = new String[numOfTargetsTypes];
        url = new String[numOfTargetsTypes];

        DiscoveryManagerImpl.printDebug("TargetPropertiesImpl :: numOfTargetsTypes = "+ numOfTargetsTypes +" numOfProperties  = "+numOfProperties);


        // Slot 0 takes its URL, mapping and UID from elements 1, 2 and 3 of the given array, so
        // the array must have at least four elements or an ArrayIndexOutOfBoundsException is
        // thrown.
        targetTypeHashs[0] = TargetType.NDEF_TAG.hashCode();
        url[0] = uidFromNFCService[1];
        mapping[0] = uidFromNFCService[2];
        uid[0] = uidFromNFCService[3];

        // Always adding Mifare 1K as RFID_TAG for javax.microedition.contactless.rf.PlainTagConnection

        targetTypeHashs[1] = TargetType.RFID_TAG.hashCode();
        // Slot 1 is built from constants, not from the array, so every instance reports the same
        // RFID URL, UID and mapping.
        url[1] = "nfc:rf;type=Mifare 1K;uid=04E2A522C00281";
        uid[1] = "04E2A522C00281";
        mapping[1] = "Mifare 1K";

        // Maps each stored hash back to its TargetType constant by comparing against the known
        // types in turn; with the hashes set above, slot 0 becomes NDEF_TAG and slot 1 becomes
        // RFID_TAG.
        for (int i = 0; i <numOfTargetsTypes; i++){
            if (targetTypeHashs[i] == TargetType.NDEF_TAG.hashCode()) {
                    targetTypes[i] = TargetType.NDEF_TAG;
            }

            if (targetTypeHashs[i] == TargetType.RFID_TAG.hashCode()) {
                targetTypes[i] = TargetType.RFID_TAG;
            }

            if (targetTypeHashs[i] == TargetType.ISO14443_CARD.hashCode()) {
                targetTypes[i] = TargetType.ISO14443_CARD;
            }

            if (targetTypeHashs[i] == TargetType.VISUAL_TAG.hashCode()) {
                targetTypes[i] = TargetType.VISUAL_TAG;
            }
        }

        String[] properties = new String[numOfProperties];
        numOfProperties = 0;

        for (int i = 0; i<numOfProperties; i++){
            DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Target Specific properties:"+properties[i] );

            int index = properties[i].indexOf(" ");
            int endindex = properties[i].length();
            String propertyName = properties[i].substring(0, index);
            DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Target Specific properties: Property Name:"+propertyName );
            String propertyValue = properties[i].substring(index+1, endindex);
            DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Target Specific properties: Property Name:"+propertyValue );
            targetProperties.put(propertyName,propertyValue);
        }

        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] TargetPropertiesImpl: end");
    }

    public TargetPropertiesImpl( int targetHandle ) {

        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] TargetPropertiesImpl: start");

        int[] targetTypeHashs;



        numOfTargetsTypes = 2;
        targetTypes = new TargetType[numOfTargetsTypes];
        targetTypeHashs = new int[numOfTargetsTypes];
        uid = new String[numOfTargetsTypes];
        mapping = new String[numOfTargetsTypes];
        url = new String[numOfTargetsTypes];

        DiscoveryManagerImpl.printDebug("TargetPropertiesImpl :: numOfTargetsTypes = "+ numOfTargetsTypes +" numOfProperties  = "+numOfProperties);


        targetTypeHashs[0] = TargetType.NDEF_TAG.hashCode();
        // Both slots come from constants here, in the same layout as the array-based constructor,
        // so every getter behaves the same way for either constructor.
        url[0] = "nfc:ndef;type=Mifare 1K;uid=04E2A521C00280";
        uid[0] = "04E2A521C00280";
        mapping[0] = "Mifare 1K";

        // Always adding Mifare 1K as RFID_TAG for javax.microedition.contactless.rf.PlainTagConnection

        targetTypeHashs[1] = TargetType.RFID_TAG.hashCode();
        url[1] = "nfc:rf;type=Mifare 1K;uid=04E2A522C00281";
        uid[1] = "04E2A522C00281";
        mapping[1] = "Mifare 1K";

        // Same hash-to-constant mapping as in the other constructor, giving NDEF_TAG in slot 0 and
        // RFID_TAG in slot 1.
        for (int i = 0; i <numOfTargetsTypes; i++){
            if (targetTypeHashs[i] == TargetType.NDEF_TAG.hashCode()) {
                    targetTypes[i] = TargetType.NDEF_TAG;
            }

            if (targetTypeHashs[i] == TargetType.RFID_TAG.hashCode()) {
                targetTypes[i] = TargetType.RFID_TAG;
            }

            if (targetTypeHashs[i] == TargetType.ISO14443_CARD.hashCode()) {
                targetTypes[i] = TargetType.ISO14443_CARD;
            }

            if (targetTypeHashs[i] == TargetType.VISUAL_TAG.hashCode()) {
                targetTypes[i] = TargetType.VISUAL_TAG;
            }
        }

        String[] properties = new String[numOfProperties];
        numOfProperties = 0;

        for (int i = 0; i<numOfProperties; i++){
            DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Target Specific properties:"+properties[i] );

            int index = properties[i].indexOf(" ");
            int endindex = properties[i].length();
            String propertyName = properties[i].substring(0, index);
            DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Target Specific properties: Property Name:"+propertyName );
            String propertyValue = properties[i].substring(index+1, endindex);
            DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Target Specific properties: Property Name:"+propertyValue );
            targetProperties.put(propertyName,propertyValue);
        }

        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] TargetPropertiesImpl: end");
    }



    public Class[] getConnectionNames() {
        // One entry per slot; an entry stays null when its class cannot be loaded or no branch
        // matches its type.
        Class[] connectionClass = new Class[numOfTargetsTypes];
        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] getConnectionNames: start");

        // With a single slot, the class is picked from that slot's type; an NDEF_TAG type has no
        // branch here, so its entry stays null.
        if (numOfTargetsTypes == 1) {
            if(targetTypes[0] == TargetType.RFID_TAG) {
                try {
                    connectionClass[0] = Class.forName("javax.microedition.contactless.rf.PlainTagConnection");
                } catch (ClassNotFoundException e) {
                    DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Class Not found Exception for javax.microedition.contactless.rf.PlainTagConnection");
                }
            } else if(targetTypes[0]  == TargetType.ISO14443_CARD) {
                try {
                    connectionClass[0] =Class.forName("javax.microedition.contactless.sc.ISO14443Connection");
                } catch (ClassNotFoundException e) {
                    DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Class Not found Exception for javax.microedition.contactless.sc.ISO14443Connection");
                }
            } else if(targetTypes[0] == TargetType.VISUAL_TAG) {
                try {
                    connectionClass[0] = Class.forName("javax.microedition.contactless.visual.VisualTagConnection");
                } catch (ClassNotFoundException e) {
                    DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Class Not found Exception for javax.microedition.contactless.visual.VisualTagConnection");
                }
            }
        }
        else if (numOfTargetsTypes == 2){
            // With two slots, slot 0 is always given the NDEF connection class without checking
            // targetTypes[0], which matches the layout the constructors set up.
            try {
                connectionClass[0] = Class.forName("javax.microedition.contactless.ndef.NDEFTagConnection");
            } catch (ClassNotFoundException e) {
                DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Class Not found Exception for javax.microedition.contactless.ndef.NDEFTagConnection");
            }

            // Slot 1 gets a class only for RFID_TAG or ISO14443_CARD; with the constructors'
            // values it receives the plain tag connection class.
            if(targetTypes[1] == TargetType.RFID_TAG) {
                try {
                    connectionClass[1] = Class.forName("javax.microedition.contactless.rf.PlainTagConnection");
                } catch (ClassNotFoundException e) {
                    DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Class Not found Exception for javax.microedition.contactless.rf.PlainTagConnection");
                }
            } else if(targetTypes[1]  == TargetType.ISO14443_CARD) {
                try {
                    connectionClass[1] =Class.forName("javax.microedition.contactless.sc.ISO14443Connection");
                } catch (ClassNotFoundException e) {
                    DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] Class Not found Exception for javax.microedition.contactless.sc.ISO14443Connection");
                }
            }
        }
        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] getConnectionNames: end");
        // A failed Class.forName is only logged, so callers must be ready for null entries in the
        // returned array.
        return connectionClass;
    }

    public String getMapping() {
        // The mapping is read from slot 0 only; slot 1's mapping is never returned.
        return mapping[0];

    }

    public String getProperty(final String key) {

        String value = null;
        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] getProperty: start");
        // A null key yields null without touching the table.
        if(key != null)
        {
                value = (String) this.targetProperties.get(key);
                DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] getProperty: value: "+value);
        }
        return value;
    }

    public TargetType[] getTargetTypes() {
        // Returns the field itself rather than a copy, so changes made by a caller are seen later
        // by hasTargetType and getUrl(Class).
        return this.targetTypes;
    }

    public String getUid() {
        // The UID is read from slot 0 only.
        return uid[0];
    }

    public String getUrl() {
        String result = null;
        // Only the two-slot layout has an NDEF URL in slot 0, so any other slot count yields null.
        if(numOfTargetsTypes == 2) {
            result = url[0];
        }
        return result;
    }

    public String getUrl(final Class connectionName) {
         String result = null;
        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] getUrl(connectionName): start");
        // A null class is rejected with NullPointerException rather than yielding a null URL.
        if (connectionName == null) {
            DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] getUrl(connectionName): connectionName is null : end");
            throw new NullPointerException();
        }

        // Matching is done on the fully qualified class name, so only these exact class names are
        // recognized.
        String  connectionNameStr = connectionName.getName();
        // A non-NDEF connection class is accepted only if some slot has the matching type; for
        // example, passing the plain tag connection class to these targets finds RFID_TAG and
        // returns url[1].
        if( (hasTargetType(TargetType.RFID_TAG) && connectionNameStr.equals("javax.microedition.contactless.rf.PlainTagConnection")) ||
                (hasTargetType(TargetType.ISO14443_CARD) && connectionNameStr.equals("javax.microedition.contactless.sc.ISO14443Connection")) ||
       			(hasTargetType(TargetType.VISUAL_TAG) && connectionNameStr.equals("javax.microedition.contactless.visual.VisualTagConnection"))) {
            // The non-NDEF URL sits in slot 0 when there is one slot and in slot 1 when there are
            // two.
            if(numOfTargetsTypes == 1) {
                result = url[0];
            }
            else if(numOfTargetsTypes == 2) {
                 result = url[1];
            }
        }
        else if (connectionNameStr.equals("javax.microedition.contactless.ndef.NDEFTagConnection")){
            // The NDEF URL is always held in the first slot
            if(numOfTargetsTypes == 2) {
                result = url[0];
            }
        }
        DiscoveryManagerImpl.printDebug("[TargetPropertiesImpl.java] getUrl(connectionName): end");
        // Any class name not matched above, or a type the target lacks, leaves the result null.
        return result;
    }

    public boolean hasTargetType(final TargetType targetType) {

        // Returns on the first match; equals is called on each stored entry, so every slot must
        // hold a non-null type, which both constructors ensure.
        for (int i = 0; i < targetTypes.length; i++)
        {
            if (targetTypes[i].equals(targetType))
                return true;
        }
        return false;

    }
}
