package app.auth;

import m0.a_2;

public abstract class RegionKeyHolder {
    public static final a_2 key;

    static {
        OnboardingChrome onboardingChrome = OnboardingChrome.buttonText;
        key = new a_2(onboardingChrome, false, 622845320);
    }
}
