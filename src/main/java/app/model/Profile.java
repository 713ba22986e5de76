package app.model;

/**
 * The user-center result carried by Callbacks.UserCenterCallback; the app reads nothing from it.
 */
public class Profile {
}
