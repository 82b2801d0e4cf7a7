package ru.seltatro.digitaltickets;

/**
 * Build constants of the nsk flavor (Maven has no Android build step to generate them).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "ru.seltatro.digitaltickets";
    public static final String FLAVOR = "nsk";
}
