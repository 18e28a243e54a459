/*
 * Read-only view of a detected target: UID, mapping, target types, and one URL per supported
 * connection interface.
 */
package javax.microedition.contactless;

/**
 * Properties of a detected target.
 */
public interface TargetProperties {

    public Class[] getConnectionNames();

    public String getMapping();

    public String getProperty(String key);

    public TargetType[] getTargetTypes();

    public String getUid();

    public String getUrl();

    public String getUrl(Class connectionName);

    public boolean hasTargetType(TargetType targetType);
}
