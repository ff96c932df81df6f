// Stand-in for the AiYa effects SDK's AyThinFaceFilter (renamed AiyaEffects SDK, native GL thin-face filter; not served):
// draws nothing of its own (see AyFaceShapeFilter).
package com.symevik.aiya.filter;

public class AyThinFaceFilter extends AyFaceShapeFilter {
}
