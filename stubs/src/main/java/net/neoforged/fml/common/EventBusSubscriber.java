package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for NeoForge's EventBusSubscriber: a class whose static listeners the loader registers. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    /** The mod id. */
    String modid() default "";

    /** The bus to register on. */
    Bus bus() default Bus.GAME;

    /** The sides to register on. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** The game bus or the mod's own bus. */
    enum Bus {
        GAME,
        MOD
    }
}
