package be.drarifen.imob.services.configService;

/**
 * Marker interface signalling invalid configuration values.
 */
public interface InvalidConfigException {

}
