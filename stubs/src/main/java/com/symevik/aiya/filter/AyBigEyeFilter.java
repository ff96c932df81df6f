// Stand-in for the AiYa effects SDK's AyBigEyeFilter (renamed AiyaEffects SDK, native GL big-eye filter; not served):
// draws nothing of its own (see AyFaceShapeFilter).
package com.symevik.aiya.filter;

public class AyBigEyeFilter extends AyFaceShapeFilter {
}
