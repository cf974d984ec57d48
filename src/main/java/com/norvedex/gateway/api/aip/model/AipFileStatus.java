/*
 * Reports three yes-or-no facts about a file: whether it is protected, whether it is labeled, and
 * whether it contains protected objects. The Swagger annotation documents the class as an API
 * model. Instances come from the builder, because the constructor is package-private, and can be
 * changed later through setters. With only three booleans, there are exactly eight distinct
 * values, and equals and hashCode tell all of them apart.
 */
package com.norvedex.gateway.api.aip.model;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AipFileStatus(File AIP Status")
public class AipFileStatus {
    private boolean isProtected;
    private boolean isLabeled;
    private boolean containsProtectedObjects;

    /**
     * Package-private, so callers outside this package have to use builder().
     */
    AipFileStatus(final boolean isProtected, final boolean isLabeled, final boolean containsProtectedObjects) {
        this.isProtected = isProtected;
        this.isLabeled = isLabeled;
        this.containsProtectedObjects = containsProtectedObjects;
    }

    public static AipFileStatusBuilder builder() {
        return new AipFileStatusBuilder();
    }

    public boolean isProtected() {
        return isProtected;
    }

    public boolean isLabeled() {
        return isLabeled;
    }

    public boolean isContainsProtectedObjects() {
        return containsProtectedObjects;
    }

    public void setProtected(final boolean isProtected) {
        this.isProtected = isProtected;
    }

    public void setLabeled(final boolean isLabeled) {
        this.isLabeled = isLabeled;
    }

    public void setContainsProtectedObjects(final boolean containsProtectedObjects) {
        this.containsProtectedObjects = containsProtectedObjects;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AipFileStatus)) return false;
        final AipFileStatus other = (AipFileStatus) o;
        // The canEqual call lets a subclass that overrides it refuse equality in both directions.
        if (!other.canEqual(this)) return false;
        if (this.isProtected() != other.isProtected()) return false;
        if (this.isLabeled() != other.isLabeled()) return false;
        if (this.isContainsProtectedObjects() != other.isContainsProtectedObjects()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AipFileStatus;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isProtected() ? 79 : 97);
        result = result * PRIME + (this.isLabeled() ? 79 : 97);
        result = result * PRIME + (this.isContainsProtectedObjects() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "AipFileStatus(isProtected=" + this.isProtected() + ", isLabeled=" + this.isLabeled() + ", containsProtectedObjects=" + this.isContainsProtectedObjects() + ")";
    }

    /**
     * Any flag that is not set stays false, so an empty build() reports a file that is
     * unprotected, unlabeled and holds no protected objects.
     */
    public static class AipFileStatusBuilder {
        private boolean isProtected;
        private boolean isLabeled;
        private boolean containsProtectedObjects;

        AipFileStatusBuilder() {
        }

        public AipFileStatusBuilder isProtected(final boolean isProtected) {
            this.isProtected = isProtected;
            return this;
        }

        public AipFileStatusBuilder isLabeled(final boolean isLabeled) {
            this.isLabeled = isLabeled;
            return this;
        }

        public AipFileStatusBuilder containsProtectedObjects(final boolean containsProtectedObjects) {
            this.containsProtectedObjects = containsProtectedObjects;
            return this;
        }

        /**
         * Every call makes a new status from the current flags, so the builder can be changed and
         * built again without affecting earlier results.
         */
        public AipFileStatus build() {
            return new AipFileStatus(isProtected, isLabeled, containsProtectedObjects);
        }

        @Override
        public String toString() {
            return "AipFileStatus.AipFileStatusBuilder(isProtected=" + this.isProtected + ", isLabeled=" + this.isLabeled + ", containsProtectedObjects=" + this.containsProtectedObjects + ")";
        }
    }
}
