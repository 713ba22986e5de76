package app.config2;

/**
 * Has no members; only its annotation matters.
 */
@b.l.e_2
public class KeepMarker {
}
