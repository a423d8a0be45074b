package imagerequest

/**
 * What ImageLoader loads: an image address.
 */
class ImageRequest private constructor(val url: String) {

    class Builder(private val url: String) {
        fun build() = ImageRequest(url)
    }
}
