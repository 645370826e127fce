package com.aldetor.rewardapp.interfaces;

/**
 * This interface is used for common call back result methods
 */

public interface CommonCallBackInteface {

        /**
         * Only a status code is returned, with no message or payload.
         */
        public abstract void onCallBackResult(int status);


}
