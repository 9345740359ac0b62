/*
 * Describes a filter chip and decides whether it matches the picked tag.
 */
package app.veldatia.mobile

/** One filter chip, optionally bound to a tag and showing a count. */
data class NewsChip(val tag: NewsTag?, val label: String, val count: Int?) {
    /** True for chips without a tag. */
    val mine get() = tag == null
    /**
     * Matches on kind and slug only, so a tagless chip is chosen when picked is null.
     */
    fun chosen(picked: NewsTag?) = tag?.kind == picked?.kind && tag?.slug == picked?.slug
}
