/*
 * Holds the whole state of one delivery attempt as it moves between screens and into
 * DeliveryHandler: required, enabled and optional flags, invoices, notes, local image and
 * signature paths, per-step completed flags and per-item sent flags. A context is built with
 * newContext from DeliverySettings and then filled through chained setters that each return the
 * same instance. It is Parcelable, so the write order and the read order must match field for
 * field. validate decides whether the required steps are done, while deleteImages and hasImages
 * manage the local files the context points to.
 */
package com.prilano.traxdrive2.delivery;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilano.traxdrive2.models.CodInvoiceData;
import com.prilano.traxdrive2.models.DeliverySettings;
import com.prilano.traxdrive2.models.InvoiceData;
import com.prilano.traxdrive2.utilities.Globals;

import java.util.List;

public class DeliveryContext implements Parcelable {
    /**
     * Scan-label flags come as required, enabled and optional; newContext copies the first three
     * from DeliverySettings, and only their setters change the two at-loading flags.
     */
    public boolean scanLabelRequired;
    public boolean scanLabelEnabled;
    public boolean scanLabelOptional;
    public boolean scanLabelAtLoadingRequired;
    public boolean scanLabelAtLoadingEnabled;

    /**
     * imagesRequired is read by validate and imagesEnabled by skipDeliveryConfirmationScreen.
     */
    public boolean imagesRequired;
    public boolean imagesEnabled;
    public boolean imagesOptional;
    /**
     * Local photo paths; DeliveryHandler uploads them in list order with sequence numbers from 1,
     * and deleteImages removes the files.
     */
    public List<String> deliveryImagePaths;
    public boolean signatureRequired;
    public boolean signatureEnabled;
    public boolean signatureOptional;
    /**
     * A signature counts as present only when both this object and its path are non-null.
     */
    public SignatureData signatureData;
    public List<InvoiceData> invoices;
    public List<CodInvoiceData> codInvoices;
    /**
     * Local COD image paths, queued for upload before the delivery photos and removed by
     * deleteImages.
     */
    public List<String> codImagePaths;
    /**
     * validate reads codCompleted, signatureCompleted and photosCompleted; the other completed
     * flags are only stored and parcelled.
     */
    public boolean scanLabelCompleted;
    public boolean signatureCompleted;
    public boolean photosCompleted;
    public String notes;
    public boolean notesCompleted;
    public int routeId;
    public String codNotes;
    public boolean codCompleted;

    public int deliveryId;
    /**
     * Boxed so it can stay null when no reason is chosen; DeliveryHandler passes it with the
     * undeliver event.
     */
    public Integer reasonId;

    /**
     * DeliveryHandler reads signatureSent, codImagesSent and imagesSent and skips any item whose
     * flag is already true, so a rerun does not queue it again.
     */
    public boolean signatureSent;
    public boolean notesSent;
    public boolean codSent;
    public boolean codImagesSent;
    public boolean imagesSent;

    /**
     * Set by DeliveryHandler once a deliver or undeliver event has been requested; while it is
     * true, undeliver creates no further event.
     */
    public boolean createDeliveryCompleted;
    public boolean finishedDeliverySent;

    public DeliveryContext() {
    }

    /**
     * Every failed check clears the result, but the method runs all three checks rather than
     * returning early. invoices must be set before the call, because the loop reads it directly.
     */
    public boolean validate() {
        boolean validate = true;

        // Cod
        boolean containsCodOrCash = false;
        for (InvoiceData invoiceData : invoices) {
            // COD matches in any letter case but CASH only as an uppercase substring, so "cod" and
            // "PREPAID CASH" count while "Cash" does not. One matching invoice is enough to demand
            // codCompleted.
            if (invoiceData.paymentType.equalsIgnoreCase("COD") || invoiceData.paymentType.contains("CASH")) {
                containsCodOrCash = true;
                break;
            }
        }
        if (containsCodOrCash) {
            if (!codCompleted) {
                validate = false;
            }
        }

        // Example: signatureRequired true with signatureCompleted false gives false even when the
        // COD and photo steps are complete.
        if (signatureRequired) {
            if (!signatureCompleted) {
                validate = false;
            }
        }

        if (imagesRequired) {
            if (!photosCompleted) {
                validate = false;
            }
        }

        return validate;
    }

    /**
     * Each setter returns this so calls can chain, as newContext does.
     */
    public DeliveryContext setCodNotes(String codNotes) {
        this.codNotes = codNotes;
        return this;
    }

    public DeliveryContext setCodImagePaths(List<String> codImagePaths) {
        this.codImagePaths = codImagePaths;
        return this;
    }

    public DeliveryContext setCodInvoices(List<CodInvoiceData> codInvoices) {
        this.codInvoices = codInvoices;
        return this;
    }

    public DeliveryContext setRouteId(int routeId) {
        this.routeId = routeId;
        return this;
    }

    public DeliveryContext setInvoices(List<InvoiceData> invoices) {
        this.invoices = invoices;
        return this;
    }

    public DeliveryContext setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
        return this;
    }

    public DeliveryContext setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
        return this;
    }

    public DeliveryContext setImagesRequired(boolean imagesRequired) {
        this.imagesRequired = imagesRequired;
        return this;
    }

    public DeliveryContext setSignatureEnabled(boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
        return this;
    }

    public DeliveryContext setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
        return this;
    }

    public DeliveryContext setSignatureOptional(boolean signatureOptional) {
        this.signatureOptional = signatureOptional;
        return this;
    }

    public DeliveryContext setImagesOptional(boolean imagesOptional) {
        this.imagesOptional = imagesOptional;
        return this;
    }

    public DeliveryContext setScanLabelRequired(boolean scanLabelRequired) {
        this.scanLabelRequired = scanLabelRequired;
        return this;
    }

    public DeliveryContext setScanLabelEnabled(boolean scanLabelEnabled) {
        this.scanLabelEnabled = scanLabelEnabled;
        return this;
    }

    public DeliveryContext setScanLabelOptional(boolean scanLabelOptional) {
        this.scanLabelOptional = scanLabelOptional;
        return this;
    }

    public DeliveryContext setScanLabelAtLoadingRequired(boolean scanLabelAtLoadingRequired) {
        this.scanLabelAtLoadingRequired = scanLabelAtLoadingRequired;
        return this;
    }

    public DeliveryContext setScanLabelAtLoadingEnabled(boolean scanLabelAtLoadingEnabled) {
        this.scanLabelAtLoadingEnabled = scanLabelAtLoadingEnabled;
        return this;
    }

    public DeliveryContext setScanLabelCompleted(boolean scanLabelCompleted) {
        this.scanLabelCompleted = scanLabelCompleted;
        return this;
    }

    public DeliveryContext setSignatureCompleted(boolean signatureCompleted) {
        this.signatureCompleted = signatureCompleted;
        return this;
    }

    public DeliveryContext setSignatureData(SignatureData signatureData) {
        this.signatureData = signatureData;
        return this;
    }

    public DeliveryContext setNotes(String notes) {
        this.notes = notes;
        return this;
    }

    public DeliveryContext setNotesCompleted(boolean notesCompleted) {
        this.notesCompleted = notesCompleted;
        return this;
    }

    // Parcelable

    protected DeliveryContext(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
        // in only one of the two shifts every later read. reasonId, createDeliveryCompleted and
        // finishedDeliverySent are not in the stream and come back as null or false.
        deliveryId = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        signatureRequired = in.readByte() != 0;
        signatureEnabled = in.readByte() != 0;
        signatureOptional = in.readByte() != 0;
        scanLabelRequired = in.readByte() != 0;
        scanLabelEnabled = in.readByte() != 0;
        scanLabelOptional = in.readByte() != 0;
        scanLabelAtLoadingRequired = in.readByte() != 0;
        scanLabelAtLoadingEnabled = in.readByte() != 0;
        imagesRequired = in.readByte() != 0;
        imagesEnabled = in.readByte() != 0;
        imagesOptional = in.readByte() != 0;
        scanLabelCompleted = in.readByte() != 0;
        signatureCompleted = in.readByte() != 0;
        // A null signatureData written by writeParcelable reads back as null.
        signatureData = in.readParcelable(SignatureData.class.getClassLoader());
        notes = in.readString();
        notesCompleted = in.readByte() != 0;
        routeId = in.readInt();
        // createTypedArrayList returns null when a null list was written, so invoices can come
        // back null after a round trip.
        invoices = in.createTypedArrayList(InvoiceData.CREATOR);
        deliveryImagePaths = in.createStringArrayList();
        codNotes = in.readString();
        codInvoices = in.createTypedArrayList(CodInvoiceData.CREATOR);
        codImagePaths = in.createStringArrayList();
        codCompleted = in.readByte() != 0;
        signatureSent = in.readByte() != 0;
        notesSent = in.readByte() != 0;
        codSent = in.readByte() != 0;
        codImagesSent = in.readByte() != 0;
        imagesSent = in.readByte() != 0;
        photosCompleted = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeliveryContext> CREATOR = new Creator<DeliveryContext>() {
        @Override
        public DeliveryContext createFromParcel(Parcel in) {
            return new DeliveryContext(in);
        }

        @Override
        public DeliveryContext[] newArray(int size) {
            return new DeliveryContext[size];
        }
    };

    // New context from delivery settings
    public static DeliveryContext newContext(DeliverySettings deliverySettings) {
        // Copies only the nine signature, scan-label and image flags; ids, invoices, paths and the
        // at-loading scan flags stay at their defaults until the caller sets them.
        return new DeliveryContext().setSignatureRequired(deliverySettings.signatureRequired())
                .setSignatureEnabled(deliverySettings.signatureEnabled())
                .setSignatureOptional(deliverySettings.signatureOptional())
                .setScanLabelRequired(deliverySettings.scanLabelRequired())
                .setScanLabelEnabled(deliverySettings.scanLabelEnabled())
                .setScanLabelOptional(deliverySettings.scanLabelOptional())
                .setImagesRequired(deliverySettings.imagesRequired())
                .setImagesEnabled(deliverySettings.imagesEnabled())
                .setImagesOptional(deliverySettings.imagesOptional());
    }

    public boolean skipDeliveryConfirmationScreen() {
        // Example: signature required with images disabled gives true; enabling images, or not
        // requiring a signature, gives false.
        if (signatureRequired && !imagesEnabled) {
            return true;
        }
        return false;
    }

    /**
     * Path and name of a captured signature, parcelled as two strings in that order, with
     * chainable setters like the outer class.
     */
    public static class SignatureData implements Parcelable {
        public String path;
        public String name;

        public SignatureData() {
        }

        public static SignatureData create() {
            return new SignatureData();
        }

        public SignatureData setPath(String path) {
            this.path = path;
            return this;
        }

        public SignatureData setName(String name) {
            this.name = name;
            return this;
        }

        protected SignatureData(Parcel in) {
            path = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SignatureData> CREATOR = new Creator<SignatureData>() {
            @Override
            public SignatureData createFromParcel(Parcel in) {
                return new SignatureData(in);
            }

            @Override
            public SignatureData[] newArray(int size) {
                return new SignatureData[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout and must stay in step with the Parcel
        // constructor.
        dest.writeInt(deliveryId);
        dest.writeByte((byte) (signatureRequired ? 1 : 0));
        dest.writeByte((byte) (signatureEnabled ? 1 : 0));
        dest.writeByte((byte) (signatureOptional ? 1 : 0));
        dest.writeByte((byte) (scanLabelRequired ? 1 : 0));
        dest.writeByte((byte) (scanLabelEnabled ? 1 : 0));
        dest.writeByte((byte) (scanLabelOptional ? 1 : 0));
        dest.writeByte((byte) (scanLabelAtLoadingRequired ? 1 : 0));
        dest.writeByte((byte) (scanLabelAtLoadingEnabled ? 1 : 0));
        dest.writeByte((byte) (imagesRequired ? 1 : 0));
        dest.writeByte((byte) (imagesEnabled ? 1 : 0));
        dest.writeByte((byte) (imagesOptional ? 1 : 0));
        dest.writeByte((byte) (scanLabelCompleted ? 1 : 0));
        dest.writeByte((byte) (signatureCompleted ? 1 : 0));
        dest.writeParcelable(signatureData, flags);
        dest.writeString(notes);
        dest.writeByte((byte) (notesCompleted ? 1 : 0));
        dest.writeInt(routeId);
        dest.writeTypedList(invoices);
        dest.writeStringList(deliveryImagePaths);
        dest.writeString(codNotes);
        dest.writeTypedList(codInvoices);
        dest.writeStringList(codImagePaths);
        dest.writeByte((byte) (codCompleted ? 1 : 0));
        dest.writeByte((byte) (signatureSent ? 1 : 0));
        dest.writeByte((byte) (notesSent ? 1 : 0));
        dest.writeByte((byte) (codSent ? 1 : 0));
        dest.writeByte((byte) (codImagesSent ? 1 : 0));
        dest.writeByte((byte) (imagesSent ? 1 : 0));
        dest.writeByte((byte) (photosCompleted ? 1 : 0));
    }

    /**
     * Deletes every photo, COD image and signature file, then drops the references so hasImages
     * turns false; the signatureData object is kept with only its path cleared. An exception is
     * printed and swallowed, so a failure part way leaves the later lists and paths untouched.
     */
    public void deleteImages() {
        try {
            if (deliveryImagePaths != null) {
                for (String imagePath : deliveryImagePaths) {
                    Globals.deleteFile(imagePath);
                }
            }
            deliveryImagePaths = null;

            if (codImagePaths != null) {
                for (String imagePath : codImagePaths) {
                    Globals.deleteFile(imagePath);
                }
            }
            codImagePaths = null;

            if (signatureData != null) {
                if (signatureData.path != null) {
                    Globals.deleteFile(signatureData.path);
                    signatureData.path = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list counts as no images. Example: empty deliveryImagePaths, null codImagePaths and
     * a set signature path give true.
     */
    public boolean hasImages() {
        if ((deliveryImagePaths != null && !deliveryImagePaths.isEmpty())
                || (codImagePaths != null && !codImagePaths.isEmpty())
                || (signatureData != null && signatureData.path != null)
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot be chained.
     */
    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }
}
