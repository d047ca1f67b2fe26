package net.torlevo.android.player.business.scene.auxiliary.listener.event;

/**
 * 字符串生成器
 */
public final class StringAppender {

    /**
     * Returns a builder already holding content; a null content appends the text "null".
     */
    public static StringBuilder startBuilder(String content) {
        return new StringBuilder().append(content);
    }

}
