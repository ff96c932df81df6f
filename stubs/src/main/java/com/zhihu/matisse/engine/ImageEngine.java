// Stand-in for Matisse 0.5 (not served by any registry): the thumbnail loader a picker is given (the system picker draws its own).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
