// Stand-in for TenSura: Reincarnated (EP storage): an entity's magicule, aura, their maxima and spiritual form.
package io.github.manasmods.tensura.storage.ep;

/** EP (existence points) = max magicule + max aura. */
public interface IExistence {
    double getMagicule();
    void setMagicule(double magicule);
    double getAura();
    void setAura(double aura);
    double getMaxMagicule();
    void setMaxMagicule(double max);
    double getMaxAura();
    void setMaxAura(double max);
    default double getEP() { return getMaxMagicule() + getMaxAura(); }
    boolean isSpiritualForm();
    void setSpiritualForm(boolean spiritual);
}
