package com.torrazo.entityinterfaces.parameterext;

/**
 * Parameter extension: the parameter holds a piece of system information.
 */
public interface IParameterRequestSystemInfo
{
    enum ESystemInfoType
    {
        DEVICE_FAMILY(true), DEVICE(true), DEVICE_SPEEDGRADE(true);

        private final boolean topDown;

        private ESystemInfoType(boolean topDown)
        {
            this.topDown = topDown;
        }

        /**
         * @return true when the system sets this information for its elements, so it can be
         *         edited at system level
         */
        public boolean isTopDown()
        {
            return topDown;
        }
    }

    ESystemInfoType getSystemInfoType();
}
