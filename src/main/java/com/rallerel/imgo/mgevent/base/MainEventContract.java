/*
 * Groups one final MGEventID subclass per app area, from App to AgeMode, each holding its own
 * empty Scope annotation. Every Scope is kept only in source, so nothing reaches class files or
 * runtime reflection. The enclosing class name, such as Live versus LiveRoom, is the only thing
 * that tells the annotations apart.
 */
package com.rallerel.imgo.mgevent.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MainEventContract {

    /**
     * App Scope
     */
    public static final class App extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Login Scope
     */
    public static final class Login extends MGEventID {
        /**
         * Shares its simple name with every other Scope, so code using two of them must qualify at
         * least one.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Live Scope
     */
    public static final class Live extends MGEventID {
        /**
         * A Live.Scope mark cannot be found through reflection at runtime.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * LiveRoom Scope
     */
    public static final class LiveRoom extends MGEventID {
        /**
         * LiveRoom.Scope is unrelated to Live.Scope; nesting brings no link between them.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * PlayerShare Scope
     */
    public static final class PlayerShare extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Fantuan Scope
     */
    public static final class Fantuan extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Capture Scope
     */
    public static final class Capture extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }


    /**
     * VIP Scope
     */
    public static final class VIP extends MGEventID {
        /**
         * It is visible to the compiler and to tools reading the source, not to compiled code.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Pay Scope
     */
    public static final class Pay extends MGEventID {
        /**
         * As a member type it is implicitly static and needs no Pay instance.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Vod Scope
     */
    public static final class Vod extends MGEventID {
        /**
         * Separate from VodDetail.Scope; marking with one never implies the other.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * VideoClips Scope
     */
    public static final class VideoClips extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * PushAlert Scope
     */
    public static final class PushAlert extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Download Scope
     */
    public static final class Download extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Update Scope
     */
    public static final class Update extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * VodDetail Scope
     */
    public static final class VodDetail extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Comment Scope
     */
    public static final class Comment extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Follow Scope
     */
    public static final class Follow extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }


    /**
     * Playbill Scope
     */
    public static final class Playbill extends MGEventID {
        /**
         * Same meaning as the other Scopes; only the body is written on one line.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {}
    }

    /**
     * Channel Scope
     */
    public static final class Channel extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Immersive Scope
     */
    public static final class Immersive extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * Me Scope
     */
    public static final class Me extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * MessageCenter Scope
     */
    public static final class MessageCenter extends MGEventID {
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

    /**
     * AgeMode Scope
     */
    public static final class AgeMode extends MGEventID {
        /**
         * AgeMode declares no constructor, so it keeps the implicit public one.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        public @interface Scope {

        }
    }

}
