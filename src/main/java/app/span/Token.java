/*
 * Declares a single boolean test() and seven empty final classes. The nested classes are
 * implicitly static and all extend the empty abstract TokenBase.
 */
package app.span;

public interface Token {
    boolean test();

    // 아래 클래스들의 공통 기반 (빈 클래스)
    abstract class TokenBase {}

    final class TokenAlpha extends TokenBase {}
    final class TokenBeta extends TokenBase {}
    final class TokenGamma extends TokenBase {}
    final class TokenDelta extends TokenBase {}
    final class TokenEpsilon extends TokenBase {}
    final class TokenZeta extends TokenBase {}
    final class TokenEta extends TokenBase {}
}
