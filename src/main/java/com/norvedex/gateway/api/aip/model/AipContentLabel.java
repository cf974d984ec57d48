/*
 * Holds metadata about a label applied to a piece of content: when it was set, how it was assigned
 * as an int code, and whether protection came from the label. Instances can be made through the
 * builder, the all-args constructor or the no-arg constructor plus setters. equals and hashCode
 * use all three fields, so changing a field after the object is placed in a hash-based collection
 * breaks lookups.
 */
package com.norvedex.gateway.api.aip.model;

import java.util.Date;

public class AipContentLabel {
    //label metadata
    private Date creationTime;
    private int assignmentMethod;
    private boolean isProtectionAppliedFromLabel;

    public static AipContentLabelBuilder builder() {
        return new AipContentLabelBuilder();
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public int getAssignmentMethod() {
        return assignmentMethod;
    }

    public boolean isProtectionAppliedFromLabel() {
        return isProtectionAppliedFromLabel;
    }

    public void setCreationTime(final Date creationTime) {
        this.creationTime = creationTime;
    }

    public void setAssignmentMethod(final int assignmentMethod) {
        this.assignmentMethod = assignmentMethod;
    }

    public void setProtectionAppliedFromLabel(final boolean isProtectionAppliedFromLabel) {
        this.isProtectionAppliedFromLabel = isProtectionAppliedFromLabel;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AipContentLabel)) return false;
        final AipContentLabel other = (AipContentLabel) o;
        if (!other.canEqual(this)) return false;
        // The primitive fields are compared before the Date; Date equality compares millisecond
        // times.
        if (this.getAssignmentMethod() != other.getAssignmentMethod()) return false;
        if (this.isProtectionAppliedFromLabel() != other.isProtectionAppliedFromLabel()) return false;
        final Object this$creationTime = this.getCreationTime();
        final Object other$creationTime = other.getCreationTime();
        if (this$creationTime == null ? other$creationTime != null : !this$creationTime.equals(other$creationTime))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AipContentLabel;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getAssignmentMethod();
        result = result * PRIME + (this.isProtectionAppliedFromLabel() ? 79 : 97);
        final Object $creationTime = this.getCreationTime();
        result = result * PRIME + ($creationTime == null ? 43 : $creationTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AipContentLabel(creationTime=" + this.getCreationTime() + ", assignmentMethod=" + this.getAssignmentMethod() + ", isProtectionAppliedFromLabel=" + this.isProtectionAppliedFromLabel() + ")";
    }

    public AipContentLabel(final Date creationTime, final int assignmentMethod,
                           final boolean isProtectionAppliedFromLabel) {
        this.creationTime = creationTime;
        this.assignmentMethod = assignmentMethod;
        this.isProtectionAppliedFromLabel = isProtectionAppliedFromLabel;
    }

    /**
     * Leaves creationTime null, assignmentMethod 0 and the protection flag false until the setters
     * run.
     */
    public AipContentLabel() {
    }

    /**
     * Declaration order sets the ordinals to Standard 0, Privileged 1 and Auto 2; reordering
     * changes any value that is based on ordinal().
     */
    public enum AipAssignmentMethod {
        Standard,
        Privileged,
        Auto
    }

    /**
     * Fields left unset keep their Java defaults (null, 0, false), matching the no-arg
     * constructor.
     */
    public static class AipContentLabelBuilder {
        private Date creationTime;
        private int assignmentMethod;
        private boolean isProtectionAppliedFromLabel;

        AipContentLabelBuilder() {
        }

        public AipContentLabelBuilder creationTime(final Date creationTime) {
            this.creationTime = creationTime;
            return this;
        }

        public AipContentLabelBuilder assignmentMethod(final int assignmentMethod) {
            this.assignmentMethod = assignmentMethod;
            return this;
        }

        public AipContentLabelBuilder isProtectionAppliedFromLabel(final boolean isProtectionAppliedFromLabel) {
            this.isProtectionAppliedFromLabel = isProtectionAppliedFromLabel;
            return this;
        }

        public AipContentLabel build() {
            return new AipContentLabel(creationTime, assignmentMethod, isProtectionAppliedFromLabel);
        }

        @Override
        public String toString() {
            return "AipContentLabel.AipContentLabelBuilder(creationTime=" + this.creationTime + ", assignmentMethod=" + this.assignmentMethod + ", isProtectionAppliedFromLabel=" + this.isProtectionAppliedFromLabel + ")";
        }
    }
}
